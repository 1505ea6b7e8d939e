/*
 * Shows the outcome of an order passed in the extra_order_result parcelable: on success, either a
 * voucher PIN with copy and dial actions or the topped-up credit; otherwise a failure title.
 * onCreate reads the order and reports a successful purchase to the tracker. It then calls
 * setValues, which fetches the strings and the PaySession, works out whether the payment method
 * code is PAYPAL and calls setupUI. Back, Up and Finish all go through onFinishClicked, which
 * opens the transaction history and finishes this screen so it does not stay on the back stack.
 */
package com.cyrinor.main.gui.charging;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.entities.backend.order.OrderDetails;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.charging.views.ChargeResultActivityViews;
import com.cyrinor.main.gui.history.TransactionHistoryActivity;

public class ChargeResultActivity extends SherlockFragmentActivity {

	private static final String TAG = ChargeResultActivity.class.getName();
	private ChargeResultActivityViews views;
	private StringUtil mStringUtil;
	private PaySession mSession;

	private String mPhone;
	private SharedPreferences mPrefs;

	private boolean mIsPayPal;
	private OrderDetails mOrderDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charging_result);

		views = new ChargeResultActivityViews(this);
		if (!StringUtil.getInstance().isFilled()) {
			StringUtil.getInstance().loadFromSDCard(this);
		}

		if (getIntent().getExtras() != null) {
			mOrderDetails = (OrderDetails) getIntent().getParcelableExtra(
					"extra_order_result");

		}

		// The first product's denomination divided by 100 is sent as the event value, e.g. 1500
		// gives 15.
		if (mOrderDetails.hasSuccess()) {
			((MyApplication) getApplication()).getTracker().trackEvent(
					"ORDER", "BUY", "SUCCESS_ORDER",
					mOrderDetails.getProducts()
							.get(0).getDenomination() / 100);
		}
		setValues();
	}

	@Override
	protected void onResume() {
		super.onResume();

		((MyApplication) getApplication()).getTracker().trackScreenView(
				"Payment_Success");

	}

	private void setValues() {

		mStringUtil = StringUtil.getInstance();
		views.stepHeader.setCurrentStep(3);
		setupActionbar();

		mSession = PaySession.getInstance();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		
		// mIsPayPal stays false when the session, its payment method or its code is null.
		if (mSession !=null && mSession.getPaymentMethod() != null && mSession.getPaymentMethod().getCode() != null) {
			mIsPayPal = mSession.getPaymentMethod().getCode()
				.equals("PAYPAL");
		}

		setupUI();

	}

	private void setupUI() {
		views.balance.setHeaderText(mStringUtil
				.getString("app_2.2_flagcredit"));

		// For PayPal, the session's save-data choice is written under prefs_store_paypal_data so
		// it outlives the session.
		if (mIsPayPal) {
			MyLog.d(TAG, "is paypal and store this flag: "
					+ mSession.isSaveData());
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putBoolean("prefs_store_paypal_data",
					mSession.isSaveData());
			SharedPreferencesHelper.savePreferences(edit);
		}
		views.btAppStore.setText(mStringUtil
				.getString("app_2.2_buttonappstore"));

		// The voucher box starts hidden, and only a successful voucher order shows it.
		views.btFinish.setVisibility(View.VISIBLE);
		views.rlResultVoucher.setVisibility(View.GONE);

		if (mOrderDetails.hasSuccess()) {
			views.btAppStore.setVisibility(View.VISIBLE);
			if (mOrderDetails.isVoucherOrder()) {
				views.balance.setVisibility(View.GONE);
				views.rlResultVoucher.setVisibility(View.VISIBLE);
				views.tvResultHeader.setText(mStringUtil
						.getString("app_2.2_Title2"));
				views.flagPin.setHeaderText(mStringUtil
						.getString("app_2.2_eVoucherCode"));
				views.tvInfoVoucher.setText(mStringUtil
						.getString("app_2.2_eVoucherText"));
				views.btCopy.setText(mStringUtil
						.getString("app_2.2_eVoucherButton1"));
				views.btCashIn.setText(mStringUtil
						.getString("app_2.2_eVoucherButton2"));

				views.flagPin.setText(mOrderDetails.getVoucherPin());

				// The dial string comes from a per-product-group key built from the first
				// product's group code. If it contains eVoucherCodePlaceholder, that text is
				// replaced by the PIN; otherwise Cash In is disabled, so the dial action can only
				// be used once the PIN has been put in.
				mPhone = mStringUtil
						.getString("productgroup."
								+ mOrderDetails.getProducts()
										.get(0).getProductGroupCode()
								+ ".app_eVoucher_topupcode");
				if (mPhone.contains("eVoucherCodePlaceholder")) {
					mPhone = mPhone.replace("eVoucherCodePlaceholder",
							mOrderDetails.getVoucherPin());
				} else {
					views.btCashIn.setEnabled(false);
				}
				

			} else {
				views.balance.setVisibility(View.VISIBLE);
				views.tvResultHeader.setText(mStringUtil
						.getString("app_2.2_Title"));
			}

			String undynamicPartOfDynamicTip = mStringUtil
					.getString("app_2.2_balancecheck");

			String ussdCode = mStringUtil.getStringForProductGroup(mOrderDetails
					.getProducts().get(0).getProductGroupCode(),
					"app_ussd_command_balance");

			// When the returned text still contains the key name, the tip is hidden; INVISIBLE
			// keeps its layout space. Otherwise xy in the balance-check text is replaced with the
			// USSD code.
			if (!ussdCode.contains("app_ussd_command_balance")) {
				views.tvDynamicTip.setText(undynamicPartOfDynamicTip.replace(
						"xy", ussdCode));
				views.tvDynamicTip.setVisibility(View.VISIBLE);
			} else {
				views.tvDynamicTip.setVisibility(View.INVISIBLE);
			}
		} else {
			views.tvResultHeader.setText(mStringUtil
					.getString("app_2.2_Title_Aufladung_NOK"));
			views.btAppStore.setVisibility(View.GONE);
		}

		// This also runs for failed orders, showing the attempted amount. Dividing the float by
		// 100 keeps cents, e.g. 1999 shows about 19.99.
		float cash = mOrderDetails.getProducts().get(0).getDenomination();

		views.balance.setBalance(cash / 100);

		// The same amount plus the order's currency code is handed to the balance view as a
		// BalanceResponse.
		BalanceResponse balanceResponse = new BalanceResponse();
		balanceResponse.setBalance(cash / 100);
		balanceResponse.setCurrency(mOrderDetails.getCurrencyCode());

		views.balance.setBalanceResponse(balanceResponse);
		views.btFinish.setText(mStringUtil.getString("app_2.2_finish"));

	}

	private void setupActionbar() {
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	public void onCopyClicked(View v) {

		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("evoucher",
				mOrderDetails.getVoucherPin());
		clipboard.setPrimaryClip(clip);
		// The PIN goes onto the primary clip under the label evoucher, and a short toast confirms
		// the copy.
		Toast.makeText(this,
				mStringUtil.getString("app_2.2_eVouchercodecopy"),
				Toast.LENGTH_SHORT).show();
	}

	public void onCashInClicked(View v) {
		// ACTION_DIAL only fills the dialer with mPhone; the user still places the call, so no
		// call permission is needed.
		Intent intent = new Intent(android.content.Intent.ACTION_DIAL,
				Uri.fromParts("tel", mPhone, null));

		startActivity(intent);
	}

	/**
	 * Tries the market: URI first; when no app can handle it, the ActivityNotFoundException branch
	 * opens the web store page for the same package.
	 */
	public void onAppStoreClicked(View v) {
		String thisPackageName = this.getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + thisPackageName)));
		} catch (ActivityNotFoundException anfe) {

			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ thisPackageName)));
		}
	}

	public void onFinishClicked(View v) {

		Intent history = new Intent(this, TransactionHistoryActivity.class);
		startActivity(history);
		// Finishing after starting the history removes this result screen from the back stack.
		finish();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onFinishClicked(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	// method to respond to clicks on the Back
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and handled like Finish, so it leads to the history instead of the
		// previous payment step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onFinishClicked(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
