/*
 * Shows the final order summary for a top-up purchase and places the order. onCreate loads the
 * shared PaySession and the string table, fills the static labels, then requests the cart from
 * ContentManager behind a progress dialog; mCartResponseCallback dismisses that dialog and writes
 * product, phone number, operator, fee, tax and total into three summary sections on the UI
 * thread. The buy button needs a non-empty email that matches the pattern and the AGB box checked;
 * it then stores the email, dims itself and sends the order. The order callback either opens
 * OrderWebActivity or routes back to address verification or payment options with the backend's
 * message, and a background task downloads the terms PDF for an external viewer.
 */
package com.cyrinor.main.gui.charging;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.files.FileUtils;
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
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.cart.CartResponse;
import com.cyrinor.main.entities.backend.filecontent.FileEntry;
import com.cyrinor.main.entities.backend.order.OrderResponse;
import com.cyrinor.main.entities.backend.order.OrderStatus;
import com.cyrinor.main.gui.charging.views.ChargingOverviewActivityViews;
import com.cyrinor.main.gui.more.dialog.DeleteDataDialogFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ChargingOverviewActivity extends SherlockFragmentActivity{
    
    private static final String TAG = ChargingOverviewActivity.class.getName();
    /**
     * Created in onCreate right after setContentView and before setValues, because setupStrings
     * and every callback write straight into these widgets.
     */
    private ChargingOverviewActivityViews views;
    /**
     * Built and shown in onCreate before the cart request; both cart callbacks dismiss it, and the
     * order flow uses the action bar spinner instead.
     */
    private ProgressDialog mProgress;
    /**
     * The PaySession singleton, assigned in setValues; it supplies product, payment method,
     * favorite, address and PayPal flag, and receives the save-data choice and the order response.
     */
    private PaySession mSession;
    private StringUtil mStringUtil;
    /**
     * Default preferences hold the stored guideline email and the PayPal save flag; the
     * "pref_global" file only supplies the profile id for the order request.
     */
    private SharedPreferences mPrefs;
    private SharedPreferences mPrefsGlobal;

    /**
     * Shared by both checkboxes: whichever one changes, the button is enabled only while AGB and
     * EU info are both checked, and unchecking either disables it again.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (views.checkAGB.isChecked() && views.checkEUInfo.isChecked()) {
                views.btNext.setEnabled(true);
            } else {
                views.btNext.setEnabled(false);
            }
        }
    };

    /**
     * Receives the result of the order request sent in loadData. Both paths hop to the UI thread,
     * stop the spinner and restore the button to enabled and full alpha, undoing the 0.5 dimming
     * applied in onNextClicked.
     */
    private ContentCallback<OrderResponse> mOrderCallback = new ContentCallback<OrderResponse>() {

        @Override
        public void onError(final APIException e) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                                  views.btNext.setEnabled(true);
                                  views.btNext.setAlpha(1.0f);

                                  // Backend errors always leave this screen, while any other error
                                  // shows a dialog and keeps the user here.
                                  if (e.isBackendException()){
                                      // Only the address-verification status goes to
                                      // AddressVerificationActivity; any other backend code
                                      // returns to PaymentOptionsActivity. Either way
                                      // REORDER_TO_FRONT brings an existing instance forward, the
                                      // customer message rides in "extra_dialog_text", and this
                                      // activity finishes.
                                      if (e.getErrorCode() == OrderStatus.EStatus.PAYMENT_ADDRESS_VERIFY.getStatusNumeric()) {
                                          Intent backToAddress = new Intent(ChargingOverviewActivity.this, AddressVerificationActivity.class);
                                          backToAddress.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                          backToAddress.putExtra("extra_dialog_text", e.getCustomerMessage());

                                          startActivity(backToAddress);
                                          finish();
                                      } else {
                                          // call back to payment options with customer message
                                          Intent backToPaymentMethods = new Intent(ChargingOverviewActivity.this, PaymentOptionsActivity.class);
                                          backToPaymentMethods.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                          backToPaymentMethods.putExtra("extra_dialog_text", e.getCustomerMessage());
                                          startActivity(backToPaymentMethods);
                                          finish();
                                      }
                                  } else {
                                      // The numeric error code doubles as a string key, so code
                                      // 500 looks up "500"; a non-null customer message from the
                                      // exception replaces that text.
                                      String msg = mStringUtil.getString(String.valueOf(e.getErrorCode()));
                                      if (e.getCustomerMessage() != null) {
                                          msg = e.getCustomerMessage();
                                      }
                                      UtilDialog.showErrorDialog(getSupportFragmentManager(),
                                              mStringUtil.getString("app_0.1_errorDialogHeader"),
                                              msg);
                                  }
                              }
                          }
            );
        }

        @Override
        public void onDataLoaded(String requestID, final OrderResponse data) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                                  views.btNext.setEnabled(true);
                                  views.btNext.setAlpha(1.0f);
                                  // A non-null response is stored on the session before
                                  // OrderWebActivity is started without extras; this activity is
                                  // not finished, so Back returns to the summary.
                                  if (data != null) {
                                      mSession.setOrder(data);
                                      startOrderWebView();
                                  } else {
                                      UtilDialog.showErrorDialog(getSupportFragmentManager(),
                                              mStringUtil.getString("app_0.1_errorDialogHeader"),
                                              mStringUtil.getString("app_0.1_error"));
                                  }

                              }
                          }
            );
        }
    };

    /**
     * Receives the cart requested in onCreate and turns it into the three summary sections.
     */
    private ContentCallback<CartResponse> mCartResponseCallback = new ContentCallback<CartResponse>() {


        @Override
        public void onError(final APIException e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is dismissed first; both the yes and the no answer of
                    // the error dialog finish the activity.
                    mProgress.dismiss();
                    setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                    views.btNext.setEnabled(true);
                    views.btNext.setAlpha(1.0f);

                    String msg = mStringUtil.getString(String.valueOf(e.getErrorCode()));

                    if (e.getCustomerMessage() != null) {
                        msg = e.getCustomerMessage();
                    }
                    UtilDialog.showErrorDialog(getSupportFragmentManager(),
                            mStringUtil.getString("app_0.1_errorDialogHeader"),
                            msg,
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
            });
        }

        @Override
        public void onDataLoaded(String requestID, CartResponse data) {
            final CartResponse cart = data;
            // Dismissed on the calling thread and before the null check, so a null cart only
            // clears the dialog and leaves the sections with the labels from setupStrings.
            mProgress.dismiss();

            if (data == null) {
                return;
            }
            //prepare content

            if (this != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Lines are appended one after another; the phone number uses the
                        // favorite's msisdn when a favorite is set, otherwise
                        // BalanceHelper.currentPhoneNumber, the same rule used in onCreate and
                        // loadData.
                        views.flagOrderDetails.addAdditionalInfoText(mStringUtil.getString("app_2.4_product") + " " + mStringUtil.getString("app_2.4_TopUp"));
                        if (mSession.getChargingFavorite() == null){
                            views.flagOrderDetails.addAdditionalInfoText(mStringUtil.getString("app_2.4_mobilenumber") + " " + BalanceHelper.currentPhoneNumber);
                        } else {
                            views.flagOrderDetails.addAdditionalInfoText(mStringUtil.getString("app_2.4_mobilenumber") + " " + mSession.getChargingFavorite().getMsisdn());                        }
                        views.flagOrderDetails.addAdditionalInfoText(mStringUtil.getString("app_2.4_operator") + " " + cart.getProduct().getProductGroupName());
                        views.flagOrderDetails.addAdditionalInfoText(mStringUtil.getString("app_2.4_topupamount") + ": " + UtilsTextFormat.getAmountString(cart.getProduct().getDenomination(), cart.getProduct().getDenominationUnitValueParsed(), true));
                        // The product's gross amount is formatted with the cart currency; header
                        // and sum labels repeat those already set in setupStrings.
                        views.flagOrderDetails.setSumText(mStringUtil.getString("app_2.4_price"));
                        views.flagOrderDetails.setSumAmountText(UtilsTextFormat.getAmountString(cart.getProduct().getGrossAmount(), cart.getCurrencyCodeParsed(), true));

                        views.flagPaymentMethodDetails.setHeaderText(mStringUtil.getString("app_2.4_paymentMethod"));
                        // The payment section lists the payment type name and shows the fee's
                        // gross amount as the service fee.
                        views.flagPaymentMethodDetails.addAdditionalInfoText(cart.getPaymentType().getName());
                        views.flagPaymentMethodDetails.setSumText(mStringUtil.getString("app_2.4_servicefees") );
                        views.flagPaymentMethodDetails.setSumAmountText(UtilsTextFormat.getAmountString(cart.getFee().getGrossAmount(), cart.getCurrencyCodeParsed(), true));
                        
                        // The tax line appears only for a nonzero gross fee; the tax is gross
                        // minus net, e.g. gross 150 and amount 126 give 24.
                        if (cart.getFee().getGrossAmount() != 0) {
                        	String text = getTaxText(cart.getFee().getGrossAmount() - cart.getFee().getAmount(), cart.getPaymentType().getVat(), mStringUtil.getString("app_paymentFeeTaxInfo"), cart.getCurrencyCodeParsed());
                            views.flagPaymentMethodDetails.setTaxText(text);
                        }
                        views.flagAmount.setHeaderText(mStringUtil.getString("app_2.4_amount"));
                        views.flagAmount.setSumText(mStringUtil.getString("app_2.4_sum"));
                        // The overall total comes from the cart's own gross amount, not from
                        // adding the product and fee values shown above.
                        views.flagAmount.setSumAmountText(UtilsTextFormat.getAmountString(cart.getGrossAmount(), cart.getCurrencyCodeParsed(), true));
                    }
                });
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView to allow the action bar spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_overview);
        views = new ChargingOverviewActivityViews(this);

        // The string table is loaded from the SD card when not yet filled, before setValues reads
        // any text through StringUtil.
        if(!StringUtil.getInstance().isFilled()){
            StringUtil.getInstance().loadFromSDCard(this);
        }
        // Must run before the msisdn choice below, because mSession is only assigned inside
        // setValues.
        setValues();

        //load the cart
        String msisdn;
        if (mSession.getChargingFavorite() == null){
            msisdn = BalanceHelper.currentPhoneNumber;
        } else {
            msisdn = mSession.getChargingFavorite().getMsisdn();
        }

        // Shown before the request starts; it stays visible until one of the cart callbacks
        // dismisses it.
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setMessage("Loading ...");
        mProgress.show();

        // The result arrives in mCartResponseCallback, which fills the summary sections.
        ContentManager.getInstance().getCart(mCartResponseCallback, PaySession.getInstance().getPaymentProduct().getCode(), PaySession.getInstance().getPaymentMethod().getCode(), msisdn);

        // Listeners are attached last, after the views and strings are set up.
        views.checkAGB.setOnCheckedChangeListener(mOnCheckedChangedListener);
        views.checkEUInfo.setOnCheckedChangeListener(mOnCheckedChangedListener);
    }

    private void setValues() {
        // Preferences, session and string table are assigned first because setupStrings reads
        // mPrefs, mSession and mStringUtil.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsGlobal = getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
        mSession = PaySession.getInstance();
        mStringUtil = StringUtil.getInstance();

        setupActionbar();

        setupStrings();
    }

    private void setupActionbar() {
        // The title is cleared; the screen's heading comes from tvHeader and tvHeaderText instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void setupStrings() {
        views.tvHeaderText.setText(mStringUtil.getString("app_2.4_Pruefen"));
        views.checkAGB.setText(mStringUtil.getString("app_2.4_AGB_akzeptieren"));
        views.checkEUInfo.setText(mStringUtil.getString("app_2.4_EUInfo_akzeptieren"));
        views.flagEmail.setHeaderText(mStringUtil.getString("app_2.4_emailflag"));
        views.flagEmail.setHint(mStringUtil.getString("app_2.4_emailbox"));

        //use stored user email for euroguidelines
        String euroEmail = PreferenceManager.getDefaultSharedPreferences(this).getString("prefs_stored_user_email_euro_guideline", "");
        if (!euroEmail.isEmpty()){
            views.flagEmail.setText(euroEmail);
        }
        //if the payment method requires address verification we use the email of the address
        if (mSession.getPaymentMethod().isAddressVerificationRequired() && mSession.getAddress() != null) {
            views.flagEmail.setText(mSession.getAddress().getEmail());
            views.flagEmail.setVisibility(View.GONE);
        }

        // For PayPal the checkbox wording and initial state follow the stored flag; for other
        // methods it stays unchecked and is hidden below, so setSaveData always receives false for
        // them.
        if (mSession.isOrderWithPaypal()){
            boolean usePayPalData = mPrefs.getBoolean("prefs_store_paypal_data", false);
            if (usePayPalData) {
                views.checkSaveData.setText(mStringUtil.getString("app_2.4_useData_paypal"));
                views.checkSaveData.setChecked(true);
            } else {
                views.checkSaveData.setText(mStringUtil.getString("app_2.4_saveData_paypal"));
                views.checkSaveData.setChecked(false);
            }
        } else {
            views.checkSaveData.setText(mStringUtil.getString("app_2.4_remember_paymentdata"));
            views.checkSaveData.setChecked(false);
        }


        views.flagOrderDetails.setHeaderText(mStringUtil.getString("app_2.4_details"));
        views.flagOrderDetails.setSumText(mStringUtil.getString("app_2.4_price"));
        views.flagPaymentMethodDetails.setHeaderText(mStringUtil.getString("app_2.4_paymentMethod"));
        views.flagPaymentMethodDetails.setSumText(mStringUtil.getString("app_2.4_servicefees"));
        views.flagAmount.setHeaderText(mStringUtil.getString("app_2.4_amount"));
        views.flagAmount.setSumText(mStringUtil.getString("app_2.4_sum"));
        views.btShowAGB.setText(mStringUtil.getString("app_2.4_buttonAGB"));
        views.btNext.setText(mStringUtil.getString("app_2.4_button_kaufen"));
        views.tvHeader.setText(mStringUtil.getString("app_2.4_overview"));

        if (!mSession.isOrderWithPaypal()) {
            views.checkSaveData.setVisibility(View.GONE);
        }
    }


    //############################################
    // Optionmenu
    //############################################
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's home button just finishes the activity, returning to the previous
        // screen.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears callbacks registered under the order request key; the cart request is not named
        // here.
        ContentManager.getInstance().removeCallbacks("shops/$SHOP/order");
    }


    // inner classes ############################
    //############################################
    private class FileLoaderTask extends AsyncTask<String, Void, File> {

        /**
         * Set from the task's second parameter in the background and read in onPostExecute to type
         * the viewer intent.
         */
        private String mimeType;

        @Override
        protected void onPreExecute() {
            setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
        }

        @Override
        protected File doInBackground(String... params) {
            try {
                mimeType = params[1];
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                // The body is read through url.openStream, which opens its own stream, separately
                // from this connection.
                connection.connect();

                // download the file
                String path = Environment.getExternalStorageDirectory().toString()+"/agb.pdf";

               MyLog.d(TAG,  "trying to write to: " + path);
                File outFile = new File(path);
                InputStream input = new BufferedInputStream(url.openStream());
                try {
                    OutputStream output = new FileOutputStream(outFile);
                    try {
                        int count;
                        // Copies one byte at a time through the buffered stream until read returns
                        // -1; the nested finally blocks close output and then input even when a
                        // write fails.
                        while ((count = input.read()) != -1) {
                            output.write(count);
                        }

                        output.flush();
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }

               MyLog.d(TAG,  "writing finished");

                return outFile;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }


        @Override
        protected void onPostExecute(File result) {
            setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
            // A downloaded file is handed to a chooser as ACTION_VIEW with its file URI and mime
            // type; NO_HISTORY keeps the viewer off the back stack.
            if(result != null){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(result), mimeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(Intent.createChooser(intent, ""));
            } else {
               MyLog.d(TAG, "result is null!");
                UtilDialog.showErrorDialog(getSupportFragmentManager(),
                        mStringUtil.getString("app_0.1_errorDialogHeader"),
                        mStringUtil.getString("app_0.1_error"));
            }
        }
    }

    //############################################
    // OnClick-Methods
    //############################################

    public void onShowAGBClicked(View v) {
        // Looks up the "app_gtc" entry and passes its URL and mime type to the download task in
        // that order.
        FileEntry entry = FileUtils.getInstance().getFileEntry("app_gtc");
        new FileLoaderTask().execute(entry.getUrl(), entry.getMimeType());
    }

    public void onNextClicked(View v) {
        // The text is trimmed first, so spaces alone count as empty. The email is validated and
        // stored before the AGB check, so a valid address is saved even when the order is refused;
        // the EU info box is not checked here.
        String email = views.flagEmail.getText().trim();
        if (email.isEmpty()) {
            Toast.makeText(this, mStringUtil.getString("app_2.4_email"), Toast.LENGTH_SHORT).show();
        } else {
            boolean emailValid = Constants.EMAIL_ADDRESS_PATTERN.matcher(email).matches();
            if (emailValid) {
                //save user email
                storeUserEmail(email);
                if (views.checkAGB.isChecked() && emailValid) {
                    // Disabling and dimming blocks repeated orders until mOrderCallback restores
                    // the button.
                    views.btNext.setEnabled(false);
                    views.btNext.setAlpha(0.5f);
                    mSession.setSaveData(views.checkSaveData.isChecked());
                    loadData();
                } else {
                    Toast.makeText(this, mStringUtil.getString("app_2.4_checkAGB"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, mStringUtil.getString("app_2.3_emailinvalid"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void storeUserEmail(String email) {
        // Writes under the same key that setupStrings prefills from and that loadData reads back
        // as the order email.
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString("prefs_stored_user_email_euro_guideline", email);
        SharedPreferencesHelper.savePreferences(edit);
    }

    //############################################
    // Request Data
    //############################################
    private void loadData() {
        // The spinner is turned off again by mOrderCallback. The email is re-read from preferences
        // rather than from the field, relying on storeUserEmail having just saved it; a missing
        // profile id is sent as an empty string.
        setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
        String emailAddress = PreferenceManager.getDefaultSharedPreferences(this).getString("prefs_stored_user_email_euro_guideline", "");

        ContentManager.getInstance().order(mOrderCallback,
                (mSession.getChargingFavorite() == null ? BalanceHelper.currentPhoneNumber :  mSession.getChargingFavorite().getMsisdn()),
                mSession.getPaymentProduct().getCode(),
                mSession.getPaymentMethod().getCode(),
                emailAddress, mSession.isSaveData(), mPrefsGlobal.getString("prefs_profile_id", ""),
                mSession.getAddress());
    }


    /**
     * Replaces two placeholders in the template. The vat is multiplied by 100 and cast, which
     * drops any fraction, so 0.5f becomes 50 before formatting.
     */
    private String getTaxText(long tax, float vat, String text, String currency) {
        String strTax = UtilsTextFormat.getAmountString(tax, currency, true);
        String strVat = UtilsTextFormat.getAmountStringWithDecimals((long) (vat * 100));
        String newText = text.replace("${taxAmount}", strTax);
        newText = newText.replace("${cart.paymentType.vat}", strVat);
        return newText;
    }

    /**
     * Opens the order web screen; the order it needs was put on the session just before.
     */
    public void startOrderWebView() {
        Intent i = new Intent(this, OrderWebActivity.class);
        startActivity(i);
    }


    //############################################
    // life cycle
    //############################################


    // Note: Analytics
    @Override
    protected void onResume() {
        // Reports a screen view to the application's tracker on each resume.
        super.onResume();
        ((MyApplication) getApplication()).getTracker()
                .trackScreenView("/Product_Selection/Payment_Methode_Selection/Payment_Methode_Detail");

        // Runs on every resume; the extra is removed once read, so the message is shown only once.
        checkShowDialog();
    }

    /**
     * Pulls an optional message from the launch intent. The extras null check covers intents
     * without a bundle; a bundle without the key also yields null, so no dialog appears.
     */
    private void checkShowDialog() {
        String message = null;
        MyLog.d(TAG, "checkShowDialog");

        if (getIntent().getExtras() != null) {
            message = getIntent().getStringExtra("extra_dialog_text");
            MyLog.d(TAG, "message: " + message);
            getIntent().removeExtra("extra_dialog_text");
        }

        if (message != null) {
            showMessageDialog(message);
        }
    }

    /**
     * Shows the given text under the generic error header, used for messages passed in by other
     * screens.
     */
    private void showMessageDialog(String message) {
        UtilDialog.showErrorDialog(getSupportFragmentManager(),
                mStringUtil.getString("app_0.1_errorDialogHeader"),
                message);
    }
}
