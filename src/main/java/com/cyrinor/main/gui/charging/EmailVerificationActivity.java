/*
 * Lets the user confirm a payment with a verification token, typed in or delivered through a VIEW
 * link carrying "txid" and "payment-verification-token" query parameters, and then polls the order
 * until it settles. The transaction id comes from the shared PaySession order unless a link
 * overrides it, and the token is re-read from the input field when Next is tapped. A verification
 * result of STATUS_OK starts order-detail polling through mOrderResultCallback and
 * startOrderResultLoading, which share mOrderResultTryCount. Polling ends on the result page, or
 * on the tab host with an optional dialog message.
 */
package com.cyrinor.main.gui.charging;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.BaseEntity;
import com.cyrinor.main.entities.backend.order.OrderDetails;
import com.cyrinor.main.entities.backend.order.OrderStatus;
import com.cyrinor.main.gui.charging.views.EmailVerificationViews;
import com.cyrinor.main.gui.start.TabHostActivity;

public class EmailVerificationActivity extends SherlockFragmentActivity {

	/**
	 * Pause before every order-detail retry after the first; five pauses of 5000 ms add 25 seconds
	 * of waiting in all.
	 */
	private static final int MILLIS_BETWEEN_TRIES = 5000;
	
	/**
	 * Retries stop once the counter exceeds this value, so the counts 0 through 5 each allow one
	 * request.
	 */
	private static final int MAX_TRIES = 5;
	
	private static final String TAG = EmailVerificationActivity.class.getName();
	
	private EmailVerificationViews views;
	
	private PaySession mSession;
	
	private String transactionID;
	
	private String token;
	
	/**
	 * Never reset after construction, so a later poll in the same activity instance starts with
	 * the retries already used.
	 */
	private int mOrderResultTryCount = 0;
	
	/**
	 * Set only for step 0 (the link or fresh-create case); it allows the splash redirect when the
	 * string table is empty.
	 */
	private boolean reloadData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, or the framework
		// refuses it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_verification);
		
		// Must run before checkIntent, because checkIntent writes the link token into
		// views.flagCode.
		initValues();
		
		mSession  = PaySession.getInstance();
		
		// Default transaction id; checkIntent may replace it with the link's txid.
		if(mSession.getOrder() != null && mSession.getOrder().getTransactionId() != null) {
			transactionID = mSession.getOrder().getTransactionId();
		}
		
		StringUtil stringUtils = StringUtil.getInstance();
		// Step handling runs only when the intent carries extras; with extras but no step key,
		// getIntExtra falls back to 0, which reads the link.
		if (getIntent().getExtras() != null) {
			int step = getIntent().getIntExtra(
					"extra_order_verify_email_step", 0);
			switch (step) {
			case 0: // go back from mail app and maybe new created (maybe we must reload stringUtils)
				MyLog.d(TAG, "Comes from url and is new created !!!");
				reloadData = true;
				checkIntent();
				break;
			case 1: // first enter after user clicks the charge button (new or
					// stack - stringUtils always loaded)
				MyLog.d(TAG, "First enter");
				break;
			case 2: // go back to this view after splashActivity (stringUtils not loaded - we must reload stringUtils)
				break;
			default:
				break;
			}
		}
		// Redirects to the splash screen only when strings are missing and step 0 was taken; it
		// passes step 2, which this activity's own switch treats as a no-op.
		if(!stringUtils.isFilled() && reloadData){
			MyLog.w(TAG, "notfilled");
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra("extra_order_verify_email_step", 2);
			startActivity(intent);
		}
	}
	
	/**
	 * A VIEW intent takes both ids from the link's query and prefills the input so the user can
	 * confirm it; any other action falls back to the session's transaction id with an empty token,
	 * and only when the session order has one.
	 */
	private void checkIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if(Intent.ACTION_VIEW.equals(action)) {
			Uri data = intent.getData();
			transactionID = data.getQueryParameter("txid");
			token = data.getQueryParameter("payment-verification-token");
			views.flagCode.setText(token);
			MyLog.d(TAG, "Found param");
		} else {
			if (mSession.getOrder() != null && mSession.getOrder().getTransactionId() != null) {
				transactionID = mSession.getOrder().getTransactionId();
				token = "";
			}
			MyLog.d(TAG, "Found nothing");
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without replacing the stored intent, checkIntent would keep reading the link that first
        // created the activity.
        setIntent(intent);
        checkIntent();
        // now getIntent() should always return the last received intent
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		views.setValues();
		
		((MyApplication) getApplication()).getTracker().trackScreenView("Email_Verification");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean ret;
		switch (item.getItemId()) {
		// Home button in action bar
		case android.R.id.home:
			goBackToDetailView(null);
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	public void onBackPressed(){
		goBackToDetailView(null);
	}

	/**
	 * Needs at least four characters and a known transaction id; for example, "123" or a null
	 * transaction id only shows the error toast and sends nothing.
	 */
	public void onNextClicked(View v) {
		token = views.flagCode.getText();
		
		if(token.length() > 3
				&& transactionID != null) {
			showProgressIndicator(true);
			ContentManager.getInstance().verifyPaymentToken(mVerifyPaymentCallback, token, transactionID);
		} else {
			Toast.makeText(this, StringUtil.getInstance().getString("app_paymentverificationerror"), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles the verification response: on STATUS_OK it requests order details directly, without
	 * going through startOrderResultLoading, so the try counter stays at 0. Any other status looks
	 * up its message using the numeric status as a string key.
	 */
	private ContentCallback<BaseEntity> mVerifyPaymentCallback = new ContentCallback<BaseEntity>() {

		@Override
		public void onDataLoaded(String requestID, BaseEntity data) {
			ContentManager.getInstance().removeCallbacks("shops/$SHOP/order/$TRANSACTIONID/paymentverification-token/$TOKEN");

			if(data!= null) {
				int statusCode = data.getStatusCodeNumeric();
				MyLog.d(TAG, "Verification" + statusCode);
				if(data.getStatusCodeNumeric() == Constants.STATUS_OK) {
					ContentManager.getInstance().orderDetails(mOrderResultCallback, transactionID);
				}

				else {
					showProgressIndicator(false);
					String message = StringUtil.getInstance().getString(Integer.toString(data.getStatusCodeNumeric()));
					showErrorDialog(message);
				}
			} else {
				// An empty response only hides the progress, so the code can be sent again.
				showProgressIndicator(false);
			}
		}

		@Override
		public void onError(APIException e) {
			showProgressIndicator(false);
			
			ContentManager.getInstance().removeCallbacks("shops/$SHOP/order/$TRANSACTIONID/paymentverification-token/$TOKEN");
			String msg = "";
			if (e != null && e.getCustomerMessage() != null) {
				msg = e.getCustomerMessage();
			}
			if (e != null) {
				// A verification timeout leaves the screen with the message; other errors keep the
				// user here behind a dialog. A null exception only hides the progress.
				if (e.getErrorCode() == OrderStatus.EStatus.PAYMENT_VERIFICATION_TIMED_OUT.getStatusNumeric()) {
					goBackToDetailView(msg);
				} else {
					showErrorDialog(msg);
				}
			}
		}
	};
	
	/**
	 * Maps each order-detail response to an exit or a retry. Success needs both the general and
	 * the supplier status to be SUCCESS; a general SUCCESS without supplier SUCCESS falls through
	 * to polling. ABORTED or FAILED leaves with the reason text, formatted as "<text> (<reason>)".
	 */
	private ContentCallback<OrderDetails> mOrderResultCallback = new ContentCallback<OrderDetails>() {

		@Override
		public void onError(APIException e) {
			ContentManager.getInstance().removeCallbacks("shops/$SHOP/order/$TRANSACTIONID");
			showProgressIndicator(false);
			String msg = "";
			if(e != null) {
				if(e.getCustomerMessage() != null) {
					msg = e.getCustomerMessage();
				}
				// The message is never null here ("" at minimum), so the tab host always receives
				// the dialog extras and CLEAR_TOP.
				goBackToDetailView(msg);
			}
		}

		@Override
		public void onDataLoaded(String requestID, OrderDetails data) {
			ContentManager.getInstance().removeCallbacks("shops/$SHOP/order/$TRANSACTIONID");
			if (data != null) {
				int statusCode = data.getStatusCodeNumeric();
				String generalStatus = data.getOrderStatus().getGeneralStatus();
				String paymentStatus = data.getOrderStatus().getPaymentStatus();
				String supplierStatus = data.getOrderStatus().getSupplierStatus();

				MyLog.i(TAG, "status code : " + statusCode);
				MyLog.i(TAG, "general status: " + generalStatus
						+ ", payment status: " + paymentStatus
						+ ", supplier status: " + supplierStatus
						+ ", code: "
						+ data.getOrderStatus().getReasonNumeric());
				String message = StringUtil.getInstance().getString(Integer.toString(data.getOrderStatus().getReasonNumeric()))  + " ("+ data.getOrderStatus().getReasonNumeric() +")";
				if (generalStatus != null && generalStatus.equals(OrderStatus.EGeneralStatus.SUCCESS.toString())) {
					if (supplierStatus != null
							&& supplierStatus.equals(OrderStatus.ESupplierStatus.SUCCESS.toString())) {
						// display the success page
						showResultPage(data);
						return;
					}
				} else if(generalStatus != null && (generalStatus.equals(OrderStatus.EGeneralStatus.ABORTED.toString()) || generalStatus.equals(OrderStatus.EGeneralStatus.FAILED.toString()))) {
					showProgressIndicator(false);
					goBackToDetailView(message);
					return;
				}
				// general status pending or no success
				OrderStatus.EStatus status = OrderStatus.EStatus.SUPPLIER_PENDING;
				if (paymentStatus != null && paymentStatus.equals(OrderStatus.EPaymentStatus.AUTHORIZE_PENDING.toString())) {
					status = OrderStatus.EStatus.PAYMENT_PROVIDER_PENDING;
				}
				message = StringUtil.getInstance().getString(status.getStatusNumericString()) + " (" + status.getStatusNumericString() + ")";
				startOrderResultLoading(message);

			} else {
				startOrderResultLoading(null);
			}
		}
	};
	
	private void showErrorDialog(String body) {
		UtilDialog.showErrorDialog(
					getSupportFragmentManager(), 
					StringUtil.getInstance().getString("app_0.1_errorDialogHeader"),
					body);
	}
	
	/**
	 * Only orders reporting success change stored balances; the in-memory balance adds the amount
	 * divided by 100, so 500 adds 5.0.
	 */
	private void storeNewBalanceIfTopupSuccessful(OrderDetails data) {
		if(data.hasSuccess()) {
			// update the current balance
			BalanceHelper.currentBalance += data.getAmount() / 100f;
			// update the widget
			saveBalanceToPrefs(data.getAmount());
			saveCurrencyToPrefs(data.getCurrencyCode());
			Utils.updateWidgets(this);
		}
	}
	
	/**
	 * adds balance of the order to prefs in the currency of the shop
	 */
	private void saveBalanceToPrefs(double balanceToAdd) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Starts from 0 when nothing is stored, and the sum is narrowed to float before it is
		// written.
		double curBalance = sharedPreferences.getFloat("prefs_current_balance", 0);
		editor.putFloat("prefs_current_balance",
				(float) (curBalance + balanceToAdd));
		SharedPreferencesHelper.savePreferences(editor);
	}

	private void saveCurrencyToPrefs(String currency) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("prefs_current_balance_currency", currency);
		SharedPreferencesHelper.savePreferences(editor);
	}
	
	/**
	 * Records the payment type on the shared session before opening the result screen, and
	 * finishes so Back does not return to verification.
	 */
	private void showResultPage(OrderDetails data) {
		storeNewBalanceIfTopupSuccessful(data);
		mSession.setPaymentMethod(data.getPaymentType());
		Intent intent = new Intent(this, ChargeResultActivity.class);
		intent.putExtra("extra_order_result", data);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Every exit path also sets the static tab selector to 1 before starting the tab host. A null
	 * message starts the tab host plainly, with no dialog and no CLEAR_TOP.
	 */
	private void goBackToDetailView(String msg) {
		SplashActivity.TAB_TO_OPEN = 1;
		Intent intent = new Intent(this, TabHostActivity.class);
		if (msg != null) {
			intent.putExtra("extra_dialog_text", msg);
			intent.putExtra("extra_show_dialog", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * The first call (count 0) requests at once; later calls block for MILLIS_BETWEEN_TRIES first.
	 * After the request at count 5, the next call finds 6 > 5 and leaves with errorMsg.
	 */
	public void startOrderResultLoading(String errorMsg) {
		MyLog.d(TAG, "order details try# " + mOrderResultTryCount);

		if (mOrderResultTryCount > MAX_TRIES) {
			showProgressIndicator(false);
			goBackToDetailView(errorMsg);
		} else {
			if (mOrderResultTryCount > 0) {
				try {
					Thread.sleep(MILLIS_BETWEEN_TRIES);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			++mOrderResultTryCount;
			ContentManager.getInstance().orderDetails(mOrderResultCallback, transactionID);
		}
	}

	private void initValues() {
		views = new EmailVerificationViews(this);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		views.stepHeader.setCurrentStep(2);
	}
	
	/**
	 * Posts to the UI thread so callbacks can call it from any thread; disabling Next while busy
	 * stops a second token submission.
	 */
	private void showProgressIndicator(final boolean show) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				views.nextButton.setEnabled(!show);
				setSupportProgressBarIndeterminateVisibility(show);
			}
		});
	}
}
