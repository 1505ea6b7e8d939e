/*
 * Menu screen with buttons for the legal, privacy, FAQ and imprint pages, plus settings, history
 * and version labels. onCreate sets the layout, looks up the widgets, makes sure the string store
 * is loaded, and only then fills in texts, so that every getString call reads a loaded store. Each
 * info button opens InfoWebActivity with a title and body taken from the string store by key. Both
 * the back button and the home button set SplashActivity.TAB_TO_OPEN to 1, return to
 * TabHostActivity with CLEAR_TOP, and finish this screen.
 */
package com.cyrinor.main.gui.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.util.UtilInstallationID;
import com.cyrinor.main.gui.history.TransactionHistoryActivity;
import com.cyrinor.main.gui.more.views.MoreActivityViews;
import com.cyrinor.main.gui.start.TabHostActivity;

/**
 * Show an overview about different information as agb, privacy, faq etc.<br/>
 * Links to settings and history.
 */
public class MoreActivity extends SherlockActivity {

	private MoreActivityViews views;

	/**
	 * Set in setValues during onCreate; setupStrings and setIntentParametersAndStartActivity both
	 * read it, so it must be assigned before either runs.
	 */
	private StringUtil mStringUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		views = new MoreActivityViews(this);

		// initialize strings
		if (!StringUtil.getInstance().isFilled())
			StringUtil.getInstance().loadFromSDCard(this);

		// Runs after the string store is loaded, so the button labels are filled from loaded
		// strings.
		setValues();

	}

	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication) getApplication()).getTracker().trackScreenView("More");
	}

	private void setValues() {
		mStringUtils = StringUtil.getInstance();
		setupActionbar();
		setupStrings();
	}

	private void setupStrings() {
		views.btAGB.setText(mStringUtils.getString("app_4_buttonAGB"));
		views.btData.setText(mStringUtils.getString("app_4_buttonDatenschutz"));
		views.btFAQ.setText(mStringUtils.getString("app_4_buttonFAQ"));
		views.btImpressum.setText(mStringUtils.getString("app_4_buttonImpressum"));
		views.btSettings.setText(mStringUtils.getString("app_4_buttonSettings"));
		views.btHistory.setText(mStringUtils.getString("app_6_gift_Button8"));

		// Stays empty if the package lookup fails, so the label then shows only the debug suffix
		// or nothing.
		String version = "";

		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// nothing to do
		}

		// The suffix is appended to whatever version was read, including an empty string.
		if (Constants.DEBUG) {
			version += " (DEBUG)";
		}
		views.tvVersionNumber.setText(version);
		// When no core version is held, the core label keeps its text from the layout.
		if (GlobalDataHolder.getCoreVersion() != null)
			views.tvVersionNumberCore.setText(GlobalDataHolder.getCoreVersion());
		// The installation ID is shown with a fixed English prefix that does not come from the
		// string store.
		views.tvInstallation.setText("Installation: " + UtilInstallationID.getInstallationID(this));
	}

	private void setupActionbar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
	}

	/**
	 * Public handlers taking a View open the history and settings screens without passing extras.
	 */
	public void onHistoryClicked(View v) {
		Intent historyIntent = new Intent(this, TransactionHistoryActivity.class);
		startActivity(historyIntent);
	}

	public void onSettingsClicked(View v) {
		Intent settingsIntent = new Intent(this, SettingsActivity.class);
		startActivity(settingsIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
			// this is basically the same action as back..
			case android.R.id.home:
				// The static field is set before starting TabHostActivity, the same way
				// onBackPressed does, so up and back behave the same.
				SplashActivity.TAB_TO_OPEN = 1;
				Intent intent = new Intent(this, TabHostActivity.class);
				// CLEAR_TOP closes any activities above an existing TabHostActivity in the task,
				// so returning does not stack another copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishing here removes this screen, so pressing back from the tab host does not
				// return to it.
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour with the same return-to-tab-host sequence as the
		// home button.
		SplashActivity.TAB_TO_OPEN = 1;
		Intent intent = new Intent(this, TabHostActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void onAGBClicked(View v) {
		Intent intent = new Intent(this, InfoWebActivity.class);
		setIntentParametersAndStartActivity(intent, "app_4_AGB_Title", "app_4_AGB_Text");
	}

	public void onFAQClicked(View v) {
		Intent intent = new Intent(this, InfoWebActivity.class);
		setIntentParametersAndStartActivity(intent, "app_4_FAQ_Title", "app_4_FAQ_Text");
	}

	public void onDataClicked(View v) {
		Intent intent = new Intent(this, InfoWebActivity.class);
		setIntentParametersAndStartActivity(intent, "app_4_Datenschutz_Title", "app_4_Datenschutz_Text");
	}

	public void onImpressumClicked(View v) {
		Intent intent = new Intent(this, InfoWebActivity.class);
		setIntentParametersAndStartActivity(intent, "app_4_Impressum_Title", "app_4_Impressum_Text_Android");
	}

	/**
	 * title and text are string-store keys, not display text; for example, onFAQClicked passes
	 * "app_4_FAQ_Title" and "app_4_FAQ_Text", and the resolved strings become InfoWebActivity's
	 * header and HTML body.
	 */
	private void setIntentParametersAndStartActivity(Intent intent, String title, String text) {
		intent.putExtra("extra_info_header", mStringUtils.getString(title));
		intent.putExtra("extra_info_body", mStringUtils.getString(text));
		startActivity(intent);
	}
}
