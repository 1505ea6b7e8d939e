package com.cyrinor.main.gui.start.views;

import android.app.Activity;

/**
 * Widget holder for the tab host screens. Their layout holds no widget to look up: the tab
 * fragments go into android.R.id.content.
 */
public class ViewPagerActivityViews {
	public Activity activity;

	public ViewPagerActivityViews(Activity activity) {
		this.activity = activity;
	}
}
