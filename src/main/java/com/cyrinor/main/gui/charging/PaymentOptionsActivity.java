/*
 * Lets the user pick a payment method for the product held in the shared PaySession, then moves on
 * to the next screen. onCreate builds the views, makes sure the string table is loaded, and fills
 * the header texts from the session's charging favorite or the current balance. Each onResume
 * shows any dialog text passed in the intent, then requests the payment methods for the session
 * product and the current phone number. The callback switches to the UI thread, stops the spinner,
 * and either fills a two-column grid or shows an error dialog. A tap stores the chosen method in
 * PaySession and opens address verification or the charging overview.
 */
package com.cyrinor.main.gui.charging;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.payment.GetPaymentMethodsResponse;
import com.cyrinor.main.entities.backend.payment.PaymentType;
import com.cyrinor.main.entities.backend.products.Product;
import com.cyrinor.main.gui.charging.adapter.PaymentOptionsAdapter;
import com.cyrinor.main.gui.charging.views.PaymentOptionsActivityViews;
import com.cyrinor.main.gui.start.TabHostActivity;

import java.util.ArrayList;

public class PaymentOptionsActivity extends SherlockFragmentActivity {

    protected static final String TAG = PaymentOptionsActivity.class.getName();

    private StringUtil mStringUtil;

    private PaymentOptionsAdapter mAdapter;

    private PaymentOptionsActivityViews views;

    /**
     * The target screen depends on the tapped method. For example, a method with code "PAYPAL"
     * whose verification flag is false goes to the overview, not to address verification.
     */
    private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            PaymentType method = mAdapter.getItem(position);

            // The choice is kept in the shared session singleton rather than passed as an intent
            // extra.
            PaySession.getInstance().setPaymentMethod(method);

            // Both conditions must hold. A flagged method with another code, or an unflagged
            // PAYPAL method, goes straight to the charging overview.
            if (method.isAddressVerificationRequired() && method.getCode().equals("PAYPAL")) {

                Intent verificationIntent = new Intent(PaymentOptionsActivity.this, AddressVerificationActivity.class);
                PaymentOptionsActivity.this.startActivity(verificationIntent);

            } else {

                Intent paymentIntent = new Intent(PaymentOptionsActivity.this, ChargingOverviewActivity.class);
                PaymentOptionsActivity.this.startActivity(paymentIntent);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set. This one enables the action-bar
        // spinner shown while methods load.
        requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_options);

        views = new PaymentOptionsActivityViews(this);

        // The strings must be present before setValues, because loadTexts and later dialogs read
        // them through mStringUtil.
        if (!StringUtil.getInstance().isFilled()) {
            StringUtil.getInstance().loadFromSDCard(this);
        }

        // setValues assigns mAdapter and mStringUtil, which onResume's loadPaymentOptions and
        // checkShowDialog depend on.
        setValues();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((MyApplication) getApplication()).getTracker().trackScreenView(
                "/Product_Selection/Payment_Methode_Selection");

        // The dialog check runs before the new request starts, so a passed-in message appears as
        // soon as the screen returns.
        checkShowDialog();

        loadPaymentOptions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new intent's
        // "extra_dialog_text".
        setIntent(intent);
    }

    private void checkShowDialog() {
        MyLog.d(TAG, "checkShowDialog");
        String message = null;
        if (getIntent().getExtras() != null) {
            message = getIntent().getStringExtra("extra_dialog_text");
            MyLog.d(TAG, "message: " + message);
        }

        if (message != null) {
            showMessageDialog(message);
        }

        // The extra is removed after it is read, so a later resume, such as coming back from the
        // next screen, does not show the same message again.
        getIntent().removeExtra("extra_dialog_text");
    }

    private void showMessageDialog(String message) {
        UtilDialog.showErrorDialog(getSupportFragmentManager(), mStringUtil.getString("app_0.1_errorDialogHeader"),
                message);
    }

    private void setValues() {
        // The spinner starts hidden. loadPaymentOptions turns it on only when a request is
        // actually sent.
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

        views.stepHeader.setCurrentStep(2);

        mAdapter = new PaymentOptionsAdapter(this);
        mStringUtil = StringUtil.getInstance();

        views.gridOptions.setAdapter(mAdapter);

        views.gridOptions.setOnItemClickListener(gridClickListener);

        setupActionbar();
        loadTexts();
    }

    private void setupActionbar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Has two cases. With no charging favorite, it uses the balance text, puts the formatted
     * current balance in place of "XY" and shows the own-number info line. With a favorite, it
     * uses the gift text and replaces lowercase "xy" with the favorite's name, or with its msisdn
     * when the name is null or empty.
     */
    private void loadTexts() {
        String text;

        if (PaySession.getInstance().getChargingFavorite() == null) {
            text = mStringUtil.getString("app_2_Guthaben");
            views.tvInfoTopUp.setText(mStringUtil.getString("app_2_MyNumber"));
            views.tvInfoTopUp.setVisibility(View.VISIBLE);
        } else {
            text = mStringUtil.getString("app_2_gift");
            views.tvInfoTopUp.setVisibility(View.GONE);
        }

        if (PaySession.getInstance().getChargingFavorite() == null) {

            text = text.replace("XY", UtilsTextFormat.getFormattedBalance(BalanceHelper.currentBalance));

            // check preference "obi_verified"
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_obi_verified", false)) {
                views.tvCurrentBalance.setVisibility(View.VISIBLE);
            } else {
                views.tvCurrentBalance.setVisibility(View.GONE);
            }

        } else {
            String favoriteName = PaySession.getInstance().getChargingFavorite().getName();
            if (favoriteName == null || favoriteName.isEmpty()) {
                text = text.replace("xy", PaySession.getInstance().getChargingFavorite().getMsisdn());
            } else {
                text = text.replace("xy", favoriteName);
            }
        }

        // The "¬" character is swapped for the euro sign in whichever text was built above.
        text = text.replace("¬", "€");
        views.tvCurrentBalance.setText(text);

        // This block sets the final visibility and overrides what was set earlier. The text is
        // hidden when chargeOnly is set, otherwise it is shown only if the "prefs_obi_verified"
        // preference is true.
        if (TabHostActivity.chargeOnly) {

            views.tvCurrentBalance.setVisibility(View.GONE);

        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefs_obi_verified", false)) {
                views.tvCurrentBalance.setVisibility(View.VISIBLE);
            } else {
                views.tvCurrentBalance.setVisibility(View.GONE);
            }
        }

        views.tvPaymentOption.setText(mStringUtil.getString("app_2.1_paymentmethod"));
    }

    private void loadPaymentOptions() {
        MyLog.d(TAG, "loadPaymentOptions");
        // Clearing first keeps a resume from showing the previous list while the new request runs
        // or after it fails.
        mAdapter.clear();

        Product product = PaySession.getInstance().getPaymentProduct();

        // With no product or no product code, no request is made and the spinner stays off.
        if (paymentCallback != null && product != null && product.getCode() != null) {
            setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
            // The result comes back through paymentCallback.
            ContentManager.getInstance().getPaymentMethods(paymentCallback, BalanceHelper.currentPhoneNumber,
                    PaySession.getInstance().getPaymentProduct().getCode());
        }
    }

    private void showPaymentOptions(ArrayList<PaymentType> methods) {
        // A null or empty list shows a dialog with a fixed English title and no message, and the
        // grid stays empty.
        if (methods != null && methods.size() > 0) {
            MyLog.d(TAG, methods.size() + " payment options available");

            mAdapter.setData(methods);
            views.gridOptions.setNumColumns(2);
        } else {
            UtilDialog.showErrorDialog(getSupportFragmentManager(), "No payments available", null);
        }
    }

    /**
     * Each handler posts its work with runOnUiThread before touching views or dialogs, and turns
     * the spinner off first.
     */
    private ContentCallback<GetPaymentMethodsResponse> paymentCallback = new ContentCallback<GetPaymentMethodsResponse>() {

        @Override
        public void onError(final APIException e) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

                    // Falls back to an empty message when the exception or its customer message is
                    // null.
                    String msg = "";
                    if (e != null && e.getCustomerMessage() != null) {
                        msg = e.getCustomerMessage();
                    }
                    UtilDialog.showErrorDialog(getSupportFragmentManager(),
                            mStringUtil.getString("app_0.1_errorDialogHeader"), msg);
                }
            });
        }

        @Override
        public void onDataLoaded(String requestID, final GetPaymentMethodsResponse data) {
            PaymentOptionsActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                    // A null response or null result gets the generic error texts. Any non-null
                    // result, even an empty one, goes to showPaymentOptions.
                    if (data != null && data.getResult() != null) {
                        showPaymentOptions(data.getResult());
                    } else {
                        UtilDialog.showErrorDialog(getSupportFragmentManager(),
                                mStringUtil.getString("app_0.1_errorDialogHeader"),
                                mStringUtil.getString("app_0.1_errorDialogText"));
                    }
                }
            });

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up button only finishes this activity, which returns to whatever screen lies beneath
        // it.
        case android.R.id.home:

            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

}
