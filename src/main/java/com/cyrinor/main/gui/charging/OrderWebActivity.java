/*
 * Carries out the external payment step for the order held in PaySession, then polls the backend
 * for the order's outcome. Orders paid with the SOFORT or SOFORTBANKING codes go to
 * SofortWebViewActivity for a result; all others load the payment URL in this screen's WebView, as
 * a POST when post parameters exist. A WebView page whose URL contains "feedback", or an OK result
 * from the payment activity, starts startOrderResultLoading. Each response then either opens
 * ChargeResultActivity, hands over to EmailVerificationActivity, retries, or opens
 * ChargingOverviewActivity with a message. setValues must run before loadData because it assigns
 * mSession.
 */
package com.cyrinor.main.gui.charging;

import java.util.Locale;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.order.OrderDetails;
import com.cyrinor.main.entities.backend.order.OrderStatus;
import com.cyrinor.main.gui.charging.views.OrderWebActivityViews;
import com.cyrinor.main.gui.more.dialog.DeleteDataDialogFragment;
import com.cynotec.sofortbankingmobile.ui.SofortWebViewActivity;

public class OrderWebActivity extends SherlockFragmentActivity {

	private static final int MAX_TRIES = 5;
	
	private static final int MILLIS_BETWEEN_TRIES = 5000;
	
	protected static final String TAG = OrderWebActivity.class.getName();
	
	/**
	 * Request code that ties onActivityResult back to the payment activity started in loadData.
	 */
	private static final int PAYMENT_ACTIVITY = 1;
	
	private OrderWebActivityViews views;
	
	private PaySession mSession;
	
	private StringUtil mStringUtil;
	
	/**
	 * Shared by every entry into polling and never reset, so all triggers draw on the same budget
	 * of tries.
	 */
	private int mOrderResultTryCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_web);
		views = new OrderWebActivityViews(this);
		
		// Fills the string table from storage when it is empty, so later lookups for dialogs and
		// status texts have data.
		if(!StringUtil.getInstance().isFilled()){
			StringUtil.getInstance().loadFromSDCard(this);
		}
		
		setValues();
		
		// The payment page is loaded only on a fresh start; after recreation the WebView history
		// comes back through onRestoreInstanceState, so the page is not loaded or posted a second
		// time.
		if(savedInstanceState == null) {
			loadData();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication) getApplication()).getTracker().trackScreenView("Payment_WebView");
	}
	
	// this method fire the payment process
	private void loadData() {
		// Without an order or a payment URL there is nothing to pay, so the activity closes at
		// once.
		if (mSession.getOrder() != null
				&& mSession.getOrder().getPaymentUrl() != null) {
			if (mSession.getPaymentMethod().getCode()
					.equals("SOFORT")
					|| mSession.getPaymentMethod().getCode()
							.equals("SOFORTBANKING")) {
				Intent intent = new Intent(getApplicationContext(),
						SofortWebViewActivity.class);
				intent.putExtra(SofortWebViewActivity.PAYMENT_URL,
						mSession.getOrder().getPaymentUrl());
				startActivityForResult(intent, PAYMENT_ACTIVITY);
			} else {
				if (mSession.getOrder().getPostParams() != null
						&& !mSession.getOrder().getPostParams().isEmpty()) {
					// The POST body is the parsed parameter string, converted with the platform's
					// default charset.
					views.web.postUrl(mSession.getOrder().getPaymentUrl(),
							mSession.getOrder().getParsedPostParams().getBytes());
				} else {
					views.web.loadUrl(mSession.getOrder().getPaymentUrl());
				}
			}
		} else {
			finish();
		}
	}

	private void setValues() {
		mStringUtil = StringUtil.getInstance();
		
		mSession = PaySession.getInstance();
		
		setupActionbar();
		
		setupUI();
	}
	
	private void setupUI() {
		views.stepHeader.setCurrentStep(2);
		// The client and JavaScript are set up only for methods that show the payment inside this
		// WebView.
		if (!mSession.getPaymentMethod().getCode()
				.equals("SOFORT")
				&& !mSession.getPaymentMethod().getCode()
						.equals("SOFORTBANKING")) {
			views.web.setWebViewClient(client);
			WebSettings webSettings = views.web.getSettings();
			webSettings.setJavaScriptEnabled(true);
			views.web.setWebChromeClient(new WebChromeClient());
		}
	}
	
	
	private WebViewClient client = new WebViewClient() {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap icon) {
			MyLog.d(TAG, "start url: " + url);
			showProgressIndicator();
			// The lower-cased test already covers "appFeedback"; for example, ".../AppFeedback"
			// matches only through it. Each matching page start triggers another polling call.
			if (url.contains("appFeedback") || url.toLowerCase(
					Locale.getDefault()).contains("feedback")) {
				// get the feedback
				startOrderResultLoading(null);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
		}
	};
	
	private void setupActionbar() {
		getSupportActionBar().setTitle("");
		setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i(TAG, "onActivityResult, resultCode: " + resultCode);

		// A cancelled result closes the screen whatever the request code. For the payment request,
		// OK starts polling and any other code shows a dialog whose two buttons both finish.
		if(resultCode == RESULT_CANCELED) {
			finish();
		} else {
			if (requestCode == PAYMENT_ACTIVITY) {
				if (resultCode == RESULT_OK) {
					startOrderResultLoading(null);
				} else {
					// These English texts are passed to getString as lookup keys, not shown
					// directly.
					String header = "Transaction not completed";
					String body = "Pleasy try again.";
					UtilDialog.showErrorDialog(getSupportFragmentManager(),
							mStringUtil.getString(header),
							mStringUtil.getString(body),
							new DeleteDataDialogFragment.YesNoFragmentCallback() {
								
								@Override
								public void onYesClicked() {
									finish();
								}
								
								@Override
								public void onNoClicked() {
									finish();
								}
							});
				}
			}
		}
		
	}
	
	/**
	 * Unlike the verification screen, this does not finish, so this activity stays on the back
	 * stack under the result screen.
	 */
	private void showResultPage(OrderDetails data) {
		storeNewBalanceIfTopupSuccessful(data);
		Intent intent = new Intent(this, ChargeResultActivity.class);
		intent.putExtra("extra_order_result", data);
		startActivity(intent);
	}
	
	/**
	 * Only successful orders change balances; the in-memory value adds the amount divided by 100,
	 * so 500 adds 5.0.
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
	 * Tries run at counts 0 to 5: the first request is immediate and the other five wait 5000 ms
	 * each. The call at count 6 stops polling and goes to the overview with errorMsg.
	 */
	public void startOrderResultLoading(String errorMsg) {
		MyLog.d(TAG, "order details try# " + mOrderResultTryCount);
		showProgressIndicator();
		
		if (mOrderResultTryCount > MAX_TRIES) {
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
			ContentManager.getInstance().orderDetails(mOrderResultCallback,
					mSession.getOrder().getTransactionId());
		}
	}
	
	/**
	 * Every error leads to another attempt. A backend exception passes its customer message
	 * (possibly "") as the text used when tries run out; any other error passes null.
	 */
	private ContentCallback<OrderDetails> mOrderResultCallback = new ContentCallback<OrderDetails>() {

		@Override
		public void onError(APIException e) {
			MyLog.i(TAG, "onError: " + e.getMessage());
			ContentManager.getInstance().removeCallbacks("shops/$SHOP/order/$TRANSACTIONID");
			String msg = "";
			if (e != null && e.getCustomerMessage() != null) {
				msg = e.getCustomerMessage();
			}
			if(e.isBackendException()) {
				startOrderResultLoading(msg);
			} else {
				startOrderResultLoading(null);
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
				// Success needs both the general and the supplier status to be SUCCESS; a general
				// SUCCESS alone keeps polling, and ABORTED or FAILED leaves with the reason text.
				if (generalStatus != null && generalStatus.equals(OrderStatus.EGeneralStatus.SUCCESS.toString())) {
					if (supplierStatus != null
							&& supplierStatus.equals(OrderStatus.ESupplierStatus.SUCCESS.toString())) {
						// display the success page
						showResultPage(data);
						return;
					}
				} else if(generalStatus != null && (generalStatus.equals(OrderStatus.EGeneralStatus.ABORTED.toString()) || generalStatus.equals(OrderStatus.EGeneralStatus.FAILED.toString()))) {
					goBackToDetailView(message);
					return;
				}
				// general status pending or no success
				OrderStatus.EStatus status = OrderStatus.EStatus.SUPPLIER_PENDING;
				if (paymentStatus != null && paymentStatus.equals(OrderStatus.EPaymentStatus.AUTHORIZE_PENDING.toString())) {
					status = OrderStatus.EStatus.PAYMENT_PROVIDER_PENDING;
				}
				// A pending email verification hands over to the verification screen with step 1.
				// No further poll is scheduled from here, so polling continues there.
				if (paymentStatus != null
						&& paymentStatus
								.equals(OrderStatus.EPaymentStatus.VERIFY_PENDING
										.toString())) {
					ContentManager.getInstance().removeCallbacks("shops/$SHOP/order/$TRANSACTIONID");
					Intent intent = new Intent(OrderWebActivity.this,
							EmailVerificationActivity.class);
					intent.putExtra("extra_order_verify_email_step", 1);
					startActivity(intent);
				} else {
					message = StringUtil.getInstance()
							.getString(status.getStatusNumericString())
							+ " ("
							+ status.getStatusNumericString() + ")";
					startOrderResultLoading(message);
				}
			} else {
				startOrderResultLoading(null);
			}
		}
	};
	
	private void showProgressIndicator() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
			}
		});
	}
	
	private void goBackToDetailView(String msg) {
		// A null message becomes "", so the overview always receives the dialog flag. CLEAR_TOP
		// returns to an existing overview instance, and this activity is not finished here.
		String text = msg == null ? "" : msg;
		Intent intent = new Intent(this, ChargingOverviewActivity.class);
		intent.putExtra("extra_dialog_text", text);
		intent.putExtra("extra_show_dialog", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView state, which onRestoreInstanceState gives back after recreation in
		// place of reloading the payment.
		views.web.saveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		views.web.restoreState(savedInstanceState);
	}
}
