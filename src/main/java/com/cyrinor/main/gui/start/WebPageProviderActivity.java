/*
 * Shows a provider's web page inside a WebView, reading the URL from the
 * "extra_web_page_provider_url" extra. onCreate makes sure the shared strings are loaded, reads
 * the URL, sets up the action bar and the web view, and loads the page. MyWebViewClient keeps each
 * link inside the same view and enables the back and forward buttons from the view's history.
 */
package com.cyrinor.main.gui.start;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.gui.start.views.WebPageProviderActivityViews;

/**
 * a simple wrapper around a web view that allows you to load the real provider
 * registration page
 *
 */
public class WebPageProviderActivity extends SherlockActivity {
	/**
	 * Stays null when the intent carries no extras.
	 */
	private String url;
	private WebPageProviderActivityViews views;
	private MyWebViewClient myWebViewClient;

	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page_provider);

		views = new WebPageProviderActivityViews(this);
		myWebViewClient = new MyWebViewClient();

		// The shared StringUtil is filled from the SD card only when it has not been filled yet.
		if (!StringUtil.getInstance().isFilled()) {
			StringUtil.getInstance().loadFromSDCard(this);
		}

		if (getIntent().getExtras() != null) {
			url = getIntent().getStringExtra("extra_web_page_provider_url");
		}

		setupActionbar();
		setupWeb();
	}


	private void setupActionbar() {
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Set here, before setupWeb loads the page, so the encoding applies to the first load.
		views.web.getSettings().setDefaultTextEncodingName("utf-8");
	}

	private void setupWeb() {
		views.web.setWebViewClient(myWebViewClient);
		views.web.getSettings().setBuiltInZoomControls(true);
		views.web.getSettings().setJavaScriptEnabled(true);


		// Both buttons start disabled; doUpdateVisitedHistory enables them once history exists.
		views.back.setEnabled(false);
		views.forward.setEnabled(false);
		views.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (views.web.canGoBack()) {
				    views.web.goBack();
				}                      			
			}
		});
		views.forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (views.web.canGoForward()) {
				    views.web.goForward();
				}
			}
		});
		views.web.loadUrl(url);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result;
	    switch (item.getItemId()) {
	        // Up navigation simply finishes this activity, returning to the screen that started
	        // it.
	        case android.R.id.home: // Home as Up
	                finish();
	                result = true;
	            break;
	        default:
	            result = super.onOptionsItemSelected(item);
	            break;
	    }
	    return result;
	}

	public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			// Runs after each history update, so the buttons track canGoBack and canGoForward for
			// the current page.
			super.doUpdateVisitedHistory(view, url, isReload);
			if (view.canGoBack()) {
				views.back.setEnabled(true);
			} else {
				views.back.setEnabled(false);
			}
			if (view.canGoForward()) {
				views.forward.setEnabled(true);
			} else {
				views.forward.setEnabled(false);
			}
		}
    }
}
