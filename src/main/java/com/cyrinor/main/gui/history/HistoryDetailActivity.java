package com.cyrinor.main.gui.history;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.receipt.ReceiptResponse;
import com.cyrinor.main.gui.history.views.HistoryDetailActivityViews;

/**
 * Activity to request the receipt of a single transaction by e-mail.
 */
public class HistoryDetailActivity extends SherlockFragmentActivity {

    /** The tracking-id to identify this transaction at the backend */
    private String mTransactionId;
    private HistoryDetailActivityViews views;
    private SharedPreferences mPrefs;
    /** Reference to the android string-utility singleton */
    private StringUtil mStringUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, or Android throws.
        // This enables the action-bar spinner toggled with
        // setSupportProgressBarIndeterminateVisibility.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        this.views = new HistoryDetailActivityViews(this);
        // StringUtil instance
        if (!StringUtil.getInstance().isFilled())
            StringUtil.getInstance().loadFromSDCard(this);
        // get the transactionId for the detail-view
        if(getIntent().getExtras() != null) {
            // Without extras, mTransactionId stays null and is passed to sendReceipt as it is.
            mTransactionId = getIntent().getStringExtra("extra_transaction_id");
        }
        // show values
        setValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Track screen name.
        ((MyApplication) this.getApplication()).getTracker().trackScreenView("Request_Bill");
    }

    /**
     * Sets the values to the labels
     */
    private void setValues() {
        // storeUserEmail relies on mPrefs being set here.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mStringUtil = StringUtil.getInstance();
        setStringValues();
        setupActionbar();

        // prefill login with saved String
        String userEmail = mPrefs.getString("prefs_stored_user_email", null);
        // With no stored address, the field keeps its layout default.
        if(userEmail != null)
            views.flagEmail.setText(userEmail);
    }

    private void setStringValues(){
        // mail text
        views.flagEmail.setHeaderText(mStringUtil.getString("app_2.3_flagmail"));
        // set text
        views.tvText.setText(mStringUtil.getString("app_2.3_Description"));
        views.tvHeader.setText(mStringUtil.getString("app_2.3_Title"));
        views.btGetHistory.setText(mStringUtil.getString("app_2.3_Button"));
    }

    /**
     * Runs initialization for ActionBar
     */
    private void setupActionbar() {

        // Hide progressBar
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

        // The title is left empty because the visible heading comes from tvHeader in
        // setStringValues.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * onClick method for receive Button
     * @param v
     */
    public void onGetHistoryClicked(View v) {
        // Trimmed so that leading or trailing spaces do not fail the pattern check.
        String mail = this.views.flagEmail.getText().trim();

        // check if email correct
        if (checkEmail(mail)) {

            ((MyApplication) this.getApplication()).getTracker().trackEvent("HISTORY", "BILL_BUTTON_CLICKED",
                    "HISTORY_DETAIL", 0);

            // close keyboard
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.views.flagEmail.getWindowToken(), 0);

            // show Progress Bar
            setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);

            // get the language of the device locale
            String language = Utils.getLocaleString();
            // send email
            ContentManager.getInstance().sendReceipt(mSendCallback, mTransactionId, mail, language);
            // store email for later reuse
            storeUserEmail();
        } else {
            // enter correct email address
            Toast.makeText(this, mStringUtil.getString("app_2.3_emailAddressIncorrect"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the Users email so he doesn't have to reenter it every
     * time he needs a bill
     */
    private void storeUserEmail() {
        SharedPreferences.Editor edit = mPrefs.edit();
        // Stores the untrimmed field text, so the saved value can differ from the trimmed address
        // that was validated and sent.
        edit.putString("prefs_stored_user_email", this.views.flagEmail.getText());

        SharedPreferencesHelper.savePreferences(edit);
    }

    /**
     * Checks whether the email has the correct format or not
     *
     * @param email
     * @return  whether the email has a correct syntax or not
     */
    private boolean checkEmail(String email) {
        // matches() requires the whole string to fit the pattern, so a valid address embedded in
        // other text is rejected.
        return Constants.EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Callback instance to process the received response
     */
    private ContentCallback<ReceiptResponse> mSendCallback = new ContentCallback<ReceiptResponse>() {

        @Override
        public void onError(final APIException e) {
            // Callbacks may arrive off the UI thread, so view changes are posted with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hide progressBar
                    setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                    // SHOW ERROR
                    String msg = "";
                    // With no exception or no customer message, the dialog shows only the header
                    // and an empty body.
                    if(e != null && e.getCustomerMessage() != null)
                        msg = e.getCustomerMessage();
                    UtilDialog.showErrorDialog(getSupportFragmentManager(), mStringUtil.getString("app_0.1_errorDialogHeader"), msg);
                }
            });
        }

        @Override
        public void onDataLoaded(String requestID, ReceiptResponse data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hide progressBar
                    setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                    Toast.makeText(HistoryDetailActivity.this, mStringUtil.getString("app_2.3_response"), Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful send. On error it stays open so
                    // the receipt can be requested again.
                    finish();
                }
            });
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's "Home" button
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
