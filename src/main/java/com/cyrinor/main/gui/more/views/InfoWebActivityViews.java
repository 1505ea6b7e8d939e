/*
 * Holds the main layout, header and web view of the info web screen, found by id in the given
 * activity; the constructor runs the lookup, so that activity's content view must already be set.
 */
package com.cyrinor.main.gui.more.views;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.more.InfoWebActivity;

public class InfoWebActivityViews {
	public InfoWebActivity activity;
	public LinearLayout llMain;
	public TextView tvHeader;
	public WebView web;
	
	public InfoWebActivityViews(InfoWebActivity activity) {
		this.activity = activity; 
		initViewComponents();
	}
	
	public void initViewComponents() {
		llMain = (LinearLayout) activity.findViewById(R.id.llMain);
		tvHeader = (TextView) activity.findViewById(R.id.tvHeader);
		web = (WebView) activity.findViewById(R.id.web);
	}
	
}
