package com.cyrinor.main.gui.start.views;

import android.view.View;
import android.webkit.WebView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.start.WebPageProviderActivity;

/**
 * Widget holder for WebPageProviderActivity: the web view and its back and forward buttons (any
 * button view).
 */
public class WebPageProviderActivityViews {
	public WebPageProviderActivity activity;
	public WebView web;
	public View back, forward;

	public WebPageProviderActivityViews(WebPageProviderActivity activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * Called from the constructor, so create this only after the content view is set.
	 */
	public void initViewComponents() {
		web = (WebView) activity.findViewById(R.id.web);
		back = activity.findViewById(R.id.back);
		forward = activity.findViewById(R.id.forward);
	}
}
