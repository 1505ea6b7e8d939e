/*
 * Shows a form for street, postal code, city and email, prefilled from values saved in shared
 * preferences. On Next it validates the four fields in order, saves the address back to
 * preferences and into the shared PaySession, then opens the charging overview. onCreate makes
 * sure localized strings are loaded before building the views, because setValues reads every label
 * through StringUtil. An error message passed as an intent extra is shown on resume and then
 * removed from the intent.
 */
package com.cyrinor.main.gui.charging;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.entities.backend.order.Address;
import com.cyrinor.main.gui.charging.views.AddressVerificationViews;

public class AddressVerificationActivity extends SherlockFragmentActivity {

	protected static final String TAG = PaymentOptionsActivity.class.getName();
	private AddressVerificationViews views;
	private StringUtil mStringUtil;

	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView or Android throws;
		// setValues hides the spinner again.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); // progress
																		// spinner
																		// in
																		// actionbar
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypal_submit);

		mStringUtil = StringUtil.getInstance();

		// Loading from the SD card is skipped when the singleton already holds strings.
		if (!mStringUtil.isFilled()) {
			mStringUtil.loadFromSDCard(this);
		}
		views = new AddressVerificationViews(this);
		address= new Address();
		setupActionbar();
		setValues();
	}

	private void setValues() {
		this.setSupportProgressBarIndeterminateVisibility(Boolean.FALSE); // hide
																			// spinner
		views.flagEmail.setHeaderText(mStringUtil
				.getString("app_addressEmailLabel"));
		views.tvInfoPayPalSubmit.setText(mStringUtil
				.getString("app_addressBodyText"));
		views.tvPayPalHeader.setText(mStringUtil
				.getString("app_addressBodyHeadline"));
		views.flagCity.setHeaderText(mStringUtil
				.getString("app_addressCityLabel"));
		views.flagAddress.setHeaderText(mStringUtil
				.getString("app_addressStreetLabel"));
		views.flagPostalCode.setHeaderText(mStringUtil
				.getString("app_addressZipCodeLabel"));
		views.btNext.setText(mStringUtil.getString("app_addressButton"));
		// Step 2 in the header marks the address step; the result screen uses step 3.
		views.stepHeader.setCurrentStep(2);
		// Prefill reads shared preferences, so values saved by an earlier onNextClicked reappear
		// here.
		address.setValuesFromSharedPrefs();
		views.flagAddress.setText(address.getStreet());
		views.flagCity.setText(address.getCity());
		views.flagPostalCode.setText(address.getZipCode());
		views.flagEmail.setText(address.getEmail());
		String hint= StringUtil.getInstance().getString("app_addressenter");
		views.flagAddress.setHint(hint);
		views.flagCity.setHint(hint);
		views.flagPostalCode.setHint(hint);
		views.flagEmail.setHint(hint);
		

	}

	@Override
	protected void onResume() {
		super.onResume();

		((MyApplication) getApplication())
				.getTracker()
				.trackScreenView(
						"/Product_Selection/Payment_Methode_Selection/PayPal_Submit");
		checkShowDialog();
	}

	public void onNextClicked(View v) {
		if (checkEntries()) {

			// This local Address shadows the field; only this new object, built from the current
			// input, is saved and handed to PaySession.
			Address address = new Address(views.flagAddress.getText(),
					views.flagPostalCode.getText(), views.flagCity.getText(),
					views.flagEmail.getText());
			address.saveToSharedPrefs();
			PaySession.getInstance().setAddress(address);

			Intent paymentIntent = new Intent(this,
					ChargingOverviewActivity.class);
			startActivity(paymentIntent);
		}
	}

	/**
	 * Checks street, postal code, city, then email, stopping at the first empty field and showing
	 * its error; returns true only when all four are non-empty and the email matches
	 * Constants.EMAIL_ADDRESS_PATTERN. Example: with an empty postal code and an empty city, only
	 * the postal-code error appears.
	 */
	private boolean checkEntries() {
		boolean success = false;
		String text = views.flagAddress.getText();
		if (text.isEmpty() || "".equals(text)) {
			showMessageDialog(mStringUtil
					.getString("app_addressErrorStreetNumber"));
		} else {
			text = views.flagPostalCode.getText();
			if (text.isEmpty() || "".equals(text)) {
				showMessageDialog(mStringUtil
						.getString("app_addressErrorZipCode"));
			} else {
				text = views.flagCity.getText();
				if (text.isEmpty() || "".equals(text)) {
					showMessageDialog(mStringUtil
							.getString("app_addressErrorCity"));
				} else {
					text = views.flagEmail.getText();
					if (text.isEmpty() || "".equals(text)) {
						showMessageDialog(mStringUtil
								.getString("app_addressErrorEmail"));
					} else
					{
						if (!Constants.EMAIL_ADDRESS_PATTERN.matcher(text).matches())
						{
							showMessageDialog(mStringUtil
									.getString("app_2.3_emailinvalid"));
						}
						else
						{
							success=true;
						}
					}
				}
			}
		}
		

		return success;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets checkShowDialog in the following onResume read a dialog
		// extra delivered to an instance that is already running.
		this.setIntent(intent);
	}

	private void checkShowDialog() {
		MyLog.d(TAG, "checkShowDialog");

		String dialogText = null;
		if (getIntent().getExtras() != null) {
			dialogText = getIntent().getStringExtra(
					"extra_dialog_text");
			MyLog.d(TAG, "message: " + dialogText);
		}

		if (dialogText != null) {
			showMessageDialog(dialogText);
		}
		// Removing the extra keeps the same message from reappearing on the next resume, for
		// example after coming back from the overview.
		getIntent().removeExtra("extra_dialog_text");
	}

	private void showMessageDialog(String message) {
		UtilDialog.showErrorDialog(getSupportFragmentManager(),
				mStringUtil.getString("app_0.1_errorDialogHeader"), message);
	}

	private void setupActionbar() {
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up only finishes, returning to the activity below this one in the back stack.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
