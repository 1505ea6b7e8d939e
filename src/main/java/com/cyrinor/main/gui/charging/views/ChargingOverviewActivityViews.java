/*
 * Holds the views of the order-overview screen, looked up from ChargingOverviewActivity when this
 * object is created. They include the three order-detail panels, the e-mail flag, three consent
 * check boxes and the buttons for showing the terms and moving on. The lookups need the activity's
 * content view already set.
 */
package com.cyrinor.main.gui.charging.views;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.CheckBoxWithPaddingFix;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.all.FlagViewOrderOverview;
import com.cyrinor.main.gui.charging.ChargingOverviewActivity;

public class ChargingOverviewActivityViews {
	public ChargingOverviewActivity activity;

	public LinearLayout llMain;
	public ScrollView scroller;
	public TextView tvHeader, tvHeaderText;
	/**
	 * These three are cast to FlagViewOrderOverview, while flagEmail is a plain FlagView. Each
	 * layout element has to declare the matching class, or the cast throws ClassCastException.
	 */
	public FlagViewOrderOverview flagOrderDetails, flagPaymentMethodDetails, flagAmount;
	public FlagView flagEmail;
	public CheckBoxWithPaddingFix checkAGB, checkSaveData, checkEUInfo;
	public Button btShowAGB, btNext;

	public ChargingOverviewActivityViews(ChargingOverviewActivity activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * This is public, so the lookups can be repeated against the activity's current layout.
	 */
	public void initViewComponents() {
		this.llMain = (LinearLayout)activity.findViewById(R.id.llMain);
		this.scroller = (ScrollView)activity.findViewById(R.id.scroller);
		this.tvHeader = (TextView)activity.findViewById(R.id.tvHeader);
		this.tvHeaderText = (TextView)activity.findViewById(R.id.tvHeaderText);
		this.flagOrderDetails = (FlagViewOrderOverview)activity.findViewById(R.id.flagOrderDetails);
		this.flagPaymentMethodDetails = (FlagViewOrderOverview)activity.findViewById(R.id.flagPaymentMethodDetails);
		this.flagAmount = (FlagViewOrderOverview)activity.findViewById(R.id.flagAmount);
		this.flagEmail = (FlagView)activity.findViewById(R.id.flagEmail);
		this.checkAGB = (CheckBoxWithPaddingFix)activity.findViewById(R.id.checkAGB);
		this.checkSaveData = (CheckBoxWithPaddingFix)activity.findViewById(R.id.checkSaveData);
		this.checkEUInfo = (CheckBoxWithPaddingFix)activity.findViewById(R.id.checkEUInfo);
		this.btShowAGB = (Button)activity.findViewById(R.id.btShowAGB);
		this.btNext = (Button)activity.findViewById(R.id.btNext);
	}
}
