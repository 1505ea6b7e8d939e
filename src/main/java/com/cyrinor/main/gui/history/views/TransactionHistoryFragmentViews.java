/*
 * Holds the transaction history screen's widgets, looked up by id from the given activity during
 * construction. The list, its empty-state layout and the headers all come from the activity's
 * current content view, so that view must already be set.
 */
package com.cyrinor.main.gui.history.views;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrinor.main.R;

public class TransactionHistoryFragmentViews {

	public TextView tvHeader;
	public TextView tvText;

	public ListView listHistory;
	public LinearLayout llNoListData;
	public TextView tvNoListData;

	/**
	 * Activity whose view hierarchy initViewComponents searches.
	 */
	public SherlockFragmentActivity row;

	public TransactionHistoryFragmentViews(SherlockFragmentActivity activity) {
		super();
		this.row = activity;
		initViewComponents();
	}

	public void initViewComponents() {
		tvHeader = (TextView) row.findViewById(R.id.tvHeader);
		tvText = (TextView) row.findViewById(R.id.tvText);

		listHistory = (ListView) row.findViewById(R.id.listHistory);
		llNoListData = (LinearLayout) row.findViewById(R.id.llNoListData);
		tvNoListData = (TextView) row.findViewById(R.id.tvNoListData);
	}

}
