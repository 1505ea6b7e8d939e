/*
 * Settings screen that reads and writes user preferences and starts follow-up flows. onCreate
 * loads the shared strings if needed, then setValues fills labels, sets up the action bar, loads
 * the default SharedPreferences and wires one click listener to the tracking and balance-type
 * radio buttons. A tracking choice only flips the tracker and the radio states. A balance-type
 * choice is saved, then the tab host is reopened and this screen finishes. Deleting data goes
 * through a yes/no dialog whose callback calls DeleteDataHelper, and the PIN button opens
 * PinActivity.
 */
package com.cyrinor.main.gui.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.util.DeleteDataHelper;
import com.cyrinor.main.gui.more.dialog.DeleteDataDialogFragment;
import com.cyrinor.main.gui.more.views.SettingsActivityViews;
import com.cyrinor.main.gui.start.TabHostActivity;

/**
 * Settings Screen
 * <p>
 * Set balance type, toggle tracking, set new pin, delete all data from device
 * 
 */
public class SettingsActivity extends SherlockFragmentActivity {

	// Class that containes all activitie's views
	private SettingsActivityViews views;

	// Class that contains every string from stringconfiguration and provides getter
	private StringUtil mStringUtils;

	// Helperclass for deleting all data from device
	private DeleteDataHelper mDeleteHelper;

	// Callback for starting deleting process aftern sure-dialog
	private DeleteDataDialogFragment.YesNoFragmentCallback yesNoCallback = new DeleteDataDialogFragment.YesNoFragmentCallback() {

		/**
		 * Start deleting all data
		 */
		@Override
		public void onYesClicked() {
			// Runs only after the user confirms in the dialog, deleting the data tied to the phone
			// number that BalanceHelper holds at that moment.
			mDeleteHelper.startDelete(BalanceHelper.currentPhoneNumber, SettingsActivity.this);
		}

		// Declining leaves all data and settings unchanged.
		@Override
		public void onNoClicked() {
		}

	};

	// sharedprefs to store data of selected order radioButton
	private SharedPreferences mPrefs;

	// click listener for balance and piwik views
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Tracking radios stay on this screen, while any other view using this listener is
			// treated as a balance-type choice and leaves the screen.
			if (v == views.radioPiwik0 || v == views.radioPiwik1) {

				// Example: tapping radioPiwik0 gives isEnabled false, so tracking is turned off,
				// radioPiwik1 is unchecked and radioPiwik0 is checked.
				boolean isEnabled = true;
				if (v == views.radioPiwik0) {
					isEnabled = false;
				}
				((MyApplication) getApplication()).getTracker().TrackingOn(isEnabled);
				// Both radios are set by hand so exactly one stays checked.
				views.radioPiwik1.setChecked(isEnabled);
				views.radioPiwik0.setChecked(!isEnabled);

			} else {
				if (v == views.radioA) {
					views.radioA.setChecked(true);
					views.radioB.setChecked(false);
					views.radioC.setChecked(false);
					// commit() writes synchronously, so the new type is stored before
					// TabHostActivity starts and reads it.
					mPrefs.edit().putInt("prefs_balance_type", Constants.BALANCE_TYPE_DIGITAL).commit();
				} else if (v == views.radioB) {
					views.radioA.setChecked(false);
					views.radioB.setChecked(true);
					views.radioC.setChecked(false);
					mPrefs.edit().putInt("prefs_balance_type", Constants.BALANCE_TYPE_ANALOG).commit();
				} else if (v == views.radioC) {
					views.radioA.setChecked(false);
					views.radioB.setChecked(false);
					views.radioC.setChecked(true);
					mPrefs.edit().putInt("prefs_balance_type", Constants.BALANCE_TYPE_CLOCK).commit();
				}

				// The static tab index is reset to 0 before the tab host is launched.
				SplashActivity.TAB_TO_OPEN = 0;

				final Intent intent = new Intent(getApplicationContext(), TabHostActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so the user lands on the newly started tab host.
				finish();
			}
		}
	};

	/**
	 * Set content view, init views
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		views = new SettingsActivityViews(this);

		// Strings must be loaded before setValues, because setupStrings reads every label from the
		// shared StringUtil instance.
		if (!StringUtil.getInstance().isFilled()) {
			StringUtil.getInstance().loadFromSDCard(this);
		}

		setValues();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication) getApplication()).getTracker().trackScreenView("Settings");
	}

	private void setValues() {

		// Init Helper/Util classes
		mDeleteHelper = new DeleteDataHelper(this);
		// Assigned before setupStrings runs, which dereferences mStringUtils.
		mStringUtils = StringUtil.getInstance();

		setupStrings();

		setupActionbar();
		// mPrefs must be set before setBalanceType and before any balance click, since both read
		// or write it.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Without support, the whole balance-type section is hidden and its radios get no
		// listener, though setBalanceType still sets their checked state.
		boolean obiSupported = BalanceHelper.isObiPossible();
		if (obiSupported) {
			views.radioA.setOnClickListener(onClickListener);
			views.radioB.setOnClickListener(onClickListener);
			views.radioC.setOnClickListener(onClickListener);

			// The shop code is compared without regard to case; on a match, alternate images
			// replace the layout's defaults.
			if (Constants.DEFAULT_SHOP.equalsIgnoreCase("preladouk")) {
				views.ivVarA.setImageResource(R.drawable.var_a_e);
				views.ivVarB.setImageResource(R.drawable.var_b_e);
				views.ivVarC.setImageResource(R.drawable.var_c_e);
			}

		} else {
			views.llImages.setVisibility(View.GONE);
			views.rgBalanceType.setVisibility(View.GONE);
			views.tvBalanceHeader.setVisibility(View.GONE);
		}

		// Radio states mirror the tracker's current setting each time the screen is created.
		boolean isEnabled = ((MyApplication) getApplication()).getTracker().isTrackingOn();

		views.radioPiwik1.setChecked(isEnabled);
		views.radioPiwik0.setChecked(!isEnabled);
		views.radioPiwik0.setOnClickListener(onClickListener);
		views.radioPiwik1.setOnClickListener(onClickListener);
		// Sets radio button in respect to users choosen balance type
		setBalanceType();
	}

	private void setupStrings() {

		views.tvHeader.setText(mStringUtils.getString("app_5_Title"));
		views.tvBalanceHeader.setText(mStringUtils.getString("app_5_Text1"));

		views.radioA.setText(mStringUtils.getString("app_5_varianteA"));
		views.radioB.setText(mStringUtils.getString("app_5_varianteB"));
		views.radioC.setText(mStringUtils.getString("app_5_varianteC"));

		views.tvDeleteData.setText(mStringUtils.getString("app_5_Text2"));
		views.btDeleteData.setText(mStringUtils.getString("app_5_Button_delete_Data"));
		views.tvPin.setText(mStringUtils.getString("app_5_Text3"));
		views.btPin.setText(mStringUtils.getString("app_5_button_changePIN"));

		views.tvDeleteDataText.setText(mStringUtils.getString("app_5_dataDeleted"));

		views.tvPiwikInfo.setText(mStringUtils.getString("app_piwik_text1"));
		views.radioPiwik0.setText(mStringUtils.getString("app_piwik_off"));
		views.radioPiwik1.setText(mStringUtils.getString("app_piwik_on"));
		// The data-deleted message starts hidden.
		views.tvDeleteDataText.setVisibility(View.GONE);
	}

	/**
	 * Sets radio button in respect to users choosen balance type
	 */
	private void setBalanceType() {

		// With no stored value, the digital type is assumed; a stored value matching none of the
		// three constants leaves the radios as the layout set them.
		int balanceType = mPrefs.getInt("prefs_balance_type", Constants.BALANCE_TYPE_DIGITAL);

		if (balanceType == Constants.BALANCE_TYPE_ANALOG) {
			views.radioA.setChecked(false);
			views.radioB.setChecked(true);
			views.radioC.setChecked(false);
		} else if (balanceType == Constants.BALANCE_TYPE_DIGITAL) {
			views.radioA.setChecked(true);
			views.radioB.setChecked(false);
			views.radioC.setChecked(false);
		} else if (balanceType == Constants.BALANCE_TYPE_CLOCK) {
			views.radioA.setChecked(false);
			views.radioB.setChecked(false);
			views.radioC.setChecked(true);
		}
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionbar() {
		// The title is blanked, and the up arrow is handled by onOptionsItemSelected.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Start delete process, shows sure dialog
	 * 
	 * @param v
	 */
	public void onDeleteDataClicked(View v) {

		DeleteDataDialogFragment fragDialog = new DeleteDataDialogFragment(this);
		fragDialog.setCallback(yesNoCallback);
		// The callback is attached before show so a yes or no tap reaches yesNoCallback.
		fragDialog.show(getSupportFragmentManager(), "MyDialog");

	}

	/**
	 * Starts PinActivity, to change pin
	 * 
	 * @param v
	 */
	public void onPinClicked(View v) {

		// Start pin activity (edit mode),
		Intent pinIntent = new Intent(this, PinActivity.class);
		startActivity(pinIntent);
	}

	/**
	 * Handling home/up press
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up acts like back and simply closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
