/*
 * Looks up the main container, step header and WebView of the order web screen from the given
 * activity. This has to happen after the activity has set its content view.
 */
package com.cyrinor.main.gui.charging.views;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.charging.custom.StepHeaderView;

public class OrderWebActivityViews {
	public Activity activity;

	public LinearLayout llMain;
	public StepHeaderView stepHeader;
	public WebView web;

	public OrderWebActivityViews(Activity activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * Initialize the views
	 */
	public void initViewComponents() {
		this.llMain = (LinearLayout)activity.findViewById(R.id.llMain);
		this.stepHeader = (StepHeaderView)activity.findViewById(R.id.stepHeader);
		this.web = (WebView)activity.findViewById(R.id.web);
	}
}
