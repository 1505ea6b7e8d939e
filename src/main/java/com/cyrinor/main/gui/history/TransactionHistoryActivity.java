/*
 * Shows the user's top-up history in a list loaded from the backend and lets the user request a
 * receipt for one entry. onCreate loads the strings, attaches the adapter and the click listener,
 * then calls startLoading, which reads the profile id and token from the "pref_global" preferences
 * and asks ContentManager for the history. The callback runs on the UI thread and either fills the
 * adapter or switches to the no-data layout. Tapping a row opens HistoryDetailActivity with that
 * row's transaction id. Home and back both return to MoreActivity, and onResume can show one
 * message dialog requested through intent extras.
 */
package com.cyrinor.main.gui.history;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.entities.backend.topup.GetTransactionHistoryResponse;
import com.cyrinor.main.entities.backend.topup.Topup;
import com.cyrinor.main.gui.history.adapter.HistoryAdapter;
import com.cyrinor.main.gui.history.views.TransactionHistoryFragmentViews;
import com.cyrinor.main.gui.more.MoreActivity;

public class TransactionHistoryActivity extends SherlockFragmentActivity {

    /**
     * Log tag passed to MyLog when no profile credentials are stored.
     */
    private static final String TAG = TransactionHistoryActivity.class.getName();

    /** ListAdapter with the history logic inside */
    private HistoryAdapter mAdapter;
    /** Holder for all views */
    private TransactionHistoryFragmentViews views;

    private StringUtil mStringUtil;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; it enables the indeterminate progress indicator that
        // setSupportProgressBarIndeterminateVisibility toggles later.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history);

        // The same singleton is read again at 258, so mStringUtil is never null before the header
        // texts below are looked up.
        mStringUtil = StringUtil.getInstance();
        mAdapter = new HistoryAdapter(this);
        views = new TransactionHistoryFragmentViews(this);

        // StringUtil instance
        if (!StringUtil.getInstance().isFilled()) {
            mStringUtil = StringUtil.getInstance();
            // Strings are loaded before any getString call in this method, so the header,
            // description and no-data texts come from the loaded set.
            mStringUtil.loadFromSDCard(this);
        }

        views.tvHeader.setText(mStringUtil.getString("app_3_Title"));
        views.tvText.setText(mStringUtil.getString("app_3_Description"));

        // The adapter and listener are attached before startLoading, so a response that arrives
        // quickly already has a list to fill.
        views.listHistory.setAdapter(this.mAdapter);
        views.listHistory.setOnItemClickListener(this.onListItemClickListener);
        setTexts();
        setupActionbar();
        startLoading();
    }

    private void startLoading(){
        // Show progressBars
        setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);

        // The progress indicator is switched on before this check, and nothing else in this method
        // runs when BalanceHelper.checkCorrectValues returns false.
        if (BalanceHelper.checkCorrectValues(this)) {
            // get customer token
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
            // The empty-string defaults make a missing key take the same path as a stored empty
            // value, which is the else branch below.
            String profileId = prefs.getString("prefs_profile_id", "");
            String profileToken = prefs.getString("prefs_profile_token", "");

            // The request is sent only when both id and token are present; otherwise the screen
            // shows the empty list.
            if (!profileToken.isEmpty() && !profileId.isEmpty()) {
                // Load list data
                ContentManager.getInstance().getHistory(this.mHistoryCallback, profileId, profileToken);
            } else {
                MyLog.d(TAG, "no profile token found!");
                setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                showEmptyList();
            }
        }
    }

    /**
     * Runs initialization for ActionBar
     */
    private void setupActionbar() {
        getSupportActionBar().setTitle("");
        // Enabling home lets a tap on the action bar icon reach onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MoreActivity
                // in the task; finish() also removes this screen if it was not among them.
                Intent intent = new Intent(this, MoreActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    @Override
    public void onBackPressed() {
        // Back does the same as the action bar home button, so both leave through MoreActivity.
        Intent intent = new Intent(this, MoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }



    private void startMoreIntent(){
        Intent moreIntent = new Intent(this, MoreActivity.class);
        startActivity(moreIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Track screen name.
        ((MyApplication) this.getApplication()).getTracker().trackScreenView("History");

        // track the event
        ((MyApplication) this.getApplication()).getTracker().trackEvent("HISTORY", "BILL_BUTTON_CLICKED",
                "HISTORY_DETAIL", 0);

        /// check if message dialog has to be opened immediately
        String msg = null;
        // Without extras, msg stays null and openDialog stays false, so no dialog is shown.
        boolean openDialog = false;
        if (getIntent().getExtras() != null) {
			msg = getIntent().getStringExtra("extra_dialog_text");
			openDialog = getIntent().getBooleanExtra("extra_show_dialog", false);
        }


        if (openDialog) {
            showMessageDialog(msg);
            // The flag is cleared on this activity's own intent, so a later onResume, for example
            // after returning from HistoryDetailActivity, does not show the dialog again.
            getIntent().putExtra("extra_show_dialog", false);
        }

        // Resets the static SplashActivity.TAB_TO_OPEN to 0 each time this screen resumes.
        SplashActivity.TAB_TO_OPEN = 0;
    }

    /**
     * Opens dialog and prints text on it
     * @param errorMsg Message dialog will print; a default text is used if it is missing or empty
     */
    private void showMessageDialog(String errorMsg) {

        // Both null and "" fall back to the default failure text, so the dialog never shows an
        // empty message.
        if (errorMsg == null || errorMsg.isEmpty()) {
            errorMsg = mStringUtil.getString("app_2.2_failureText");
        }

        UtilDialog.showErrorDialog(getSupportFragmentManager(), mStringUtil.getString("app_2.2_failureTitle"), errorMsg);
    }

    /**
     * Sets only the strings to the text fields/view
     */
    private void setTexts() {

        // no data Text
        views.tvNoListData.setText(mStringUtil.getString("app_3_noData"));
    }

    // ///////////////////////////////////////////////////////////////////
    //
    // in field methods
    //
    // ///////////////////////////////////////////////////////////////////

    /**
     * Called when item was clicked in topup history list
     */
    private AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // get selected topup
            Topup selectedTopup = TransactionHistoryActivity.this.mAdapter.getItem(position);
            // start activity for receiving response about Topup
            Intent detailIntent = new Intent(TransactionHistoryActivity.this, HistoryDetailActivity.class);
            // The position indexes the adapter's current data, and HistoryDetailActivity reads the
            // id back under the same "extra_transaction_id" key.
            detailIntent.putExtra("extra_transaction_id", selectedTopup.getTransactionId());
            startActivity(detailIntent);
        }
    };

    // ///////////////////////////////////////////////////////////////////
    //
    // callback area
    //
    // ///////////////////////////////////////////////////////////////////

    /**
     * callback for receiving topup history list from backend
     */
    private ContentCallback<GetTransactionHistoryResponse> mHistoryCallback = new ContentCallback<GetTransactionHistoryResponse>() {

        // The backend may call back on another thread, so every view change here is posted through
        // runOnUiThread.
        @Override
        public void onError(final APIException e) {
            // run on UI-Thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // proceed error in UI-Thread
                    // Hide progressBars
                    setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                    // error code -101: no history entries available
                    if (e.getErrorCode() != APIException.NO_OFFLINE_DATA) {
                        // For any other error code, the dialog shows the customer message, or ""
                        // when there is none, and the no-data layout is made visible without
                        // changing the list's visibility.
                        String msg = "";
                        if(e != null && e.getCustomerMessage() != null)
                            msg = e.getCustomerMessage();

                        UtilDialog.showErrorDialog(getSupportFragmentManager(),
                                mStringUtil.getString("app_0.1_errorDialogHeader"),
                                msg);
                        // Show empty view
                        views.llNoListData.setVisibility(View.VISIBLE);
                    } else
                        showEmptyList();
                }
            });
        }

        @Override
        public void onDataLoaded(String requestID, final GetTransactionHistoryResponse data) {
            // run on UI-Thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hide progressBar
                    setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
                    // A null response, a null result or a result of size 0 all end in
                    // showEmptyList; only a non-empty result reaches the adapter.
                    if (data == null || data.getResult() == null || data.getResult().size() <= 0) {
                        showEmptyList();
                    } else {
                        // The data goes to the adapter first, then visibility is swapped so the
                        // list shows and the no-data layout is hidden, the reverse of
                        // showEmptyList.
                        TransactionHistoryActivity.this.mAdapter.setData(data.getResult());
                        // Show list layout
                        views.llNoListData.setVisibility(View.GONE);
                        views.listHistory.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Shows the empty list message
     */
    public void showEmptyList() {
        // Show empty layout
        views.llNoListData.setVisibility(View.VISIBLE);
        // The list is hidden as well, so after an earlier successful load only the no-data layout
        // stays on screen.
        views.listHistory.setVisibility(View.GONE);
    }
}
