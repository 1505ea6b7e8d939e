/*
 * Collects the views of the PIN screen from its activity: scroll container, header, three FlagView
 * inputs and the delete and save buttons. The constructor stores the activity first and then runs
 * the lookups, so the activity must already have its content view.
 */
package com.cyrinor.main.gui.more.views;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.more.PinActivity;

public class PinActivityViews {
	public PinActivity activity;
	public ScrollView svBalanceMain;
	public TextView tvHeader;
	public FlagView flagCurrentPin,flagNewPin,flagNewPin2;
	public Button btDeletePin,btSavePin;

	public PinActivityViews(PinActivity activity) {
		this.activity = activity; 
		initViewComponents();
	}
	
	/**
	 * Runs from the constructor; calling it again repeats every lookup against the activity's
	 * current content view.
	 */
	public void initViewComponents() {
		svBalanceMain = (ScrollView) activity.findViewById(R.id.svBalanceMain);
		tvHeader = (TextView) activity.findViewById(R.id.tvHeader);
		
		flagCurrentPin = (FlagView) activity.findViewById(R.id.flagCurrentPin);
		flagNewPin = (FlagView) activity.findViewById(R.id.flagNewPin);
		flagNewPin2 = (FlagView) activity.findViewById(R.id.flagNewPin2);

		btDeletePin= (Button) activity.findViewById(R.id.btDeletePin);
		btSavePin= (Button) activity.findViewById(R.id.btSavePin);
	}
}
