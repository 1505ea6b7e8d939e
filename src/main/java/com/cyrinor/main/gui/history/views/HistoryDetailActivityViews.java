/*
 * Holds the detail screen's widgets, looked up by id from the given activity during construction.
 * The activity must have set its content view before this object is created, otherwise
 * findViewById finds nothing and every field stays null.
 */
package com.cyrinor.main.gui.history.views;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.history.HistoryDetailActivity;

public class HistoryDetailActivityViews {

	public ScrollView svBalanceMain;
	public TextView tvHeader;
	public TextView tvText;
	public FlagView flagEmail;
	public Button btGetHistory;

	public HistoryDetailActivity activity;

	public HistoryDetailActivityViews(HistoryDetailActivity activity) {
		super();
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * Calling this again re-reads every field from the activity's current view hierarchy.
	 */
	public void initViewComponents() {
		svBalanceMain = (ScrollView) activity.findViewById(R.id.svBalanceMain);

		tvHeader = (TextView) activity.findViewById(R.id.tvHeader);
		tvText = (TextView) activity.findViewById(R.id.tvText);

		flagEmail = (FlagView) activity.findViewById(R.id.flagEmail);
		btGetHistory = (Button) activity.findViewById(R.id.btGetHistory);

	}

}
