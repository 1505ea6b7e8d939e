/*
 * Shows a header and an HTML body passed in as the intent extras "extra_info_header" and
 * "extra_info_body". The body goes into a WebView behind an XML UTF-8 declaration. onCreate must
 * read the extras before calling setupActionbar and setupWeb, because both use the fields filled
 * from them.
 */
package com.cyrinor.main.gui.more;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.gui.more.views.InfoWebActivityViews;

public class InfoWebActivity extends SherlockActivity {

	private String mHeader;
	private String mBody;

	private InfoWebActivityViews views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_info);
		// Built right after setContentView so that its lookups find the inflated widgets.
		views = new InfoWebActivityViews(this);

		// initialize strings
		if (!StringUtil.getInstance().isFilled())
			StringUtil.getInstance().loadFromSDCard(this);

		// Without extras both fields stay null, and the header and web view are set from those
		// nulls.
		if (getIntent().getExtras() != null) {
			mHeader = getIntent().getStringExtra("extra_info_header");
			mBody = getIntent().getStringExtra("extra_info_body");
		}

		setupActionbar();
		setupWeb();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication) getApplication()).getTracker().trackScreenView("FAQ_Web");
	}

	private void setupActionbar() {
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Sets the text encoding the web view defaults to, alongside the UTF-8 encoding passed to
		// loadDataWithBaseURL in setupWeb.
		views.web.getSettings().setDefaultTextEncodingName("utf-8");

		views.tvHeader.setText(mHeader);
	}

	private void setupWeb() {
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		// The base URL and history URL are null, and the combined string is loaded as text/html in
		// UTF-8.
		views.web.loadDataWithBaseURL(null, header + mBody, "text/html", "UTF-8", null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// The home button closes this screen and reports the item as handled; any other item
			// goes to the superclass.
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
