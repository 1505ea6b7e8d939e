/*
 * Shows the user's mobile operator, phone number and credit balance in a tab, and refreshes the
 * balance from the backend. onCreate reads the charge-only flag and sets up Balance and the
 * preferences. onCreateView binds the views and texts. onResume picks the display style from the
 * preferences, shows the cached values and may start a reload. Balance values live in static
 * fields of BalanceHelper, which mBalanceCallback overwrites when a load finishes, so the values
 * outlive this fragment. A load failure ends in an alert dialog, and a credentials failure also
 * switches the tab to web login.
 */
package com.cyrinor.main.gui.balance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.balance.Balance;
import com.cyrinor.main.backend.balance.interfaces.IBalanceCallback;
import com.cyrinor.main.backend.images.ImageUtils;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.image.ImageLoader;
import com.cyrinor.main.entities.backend.imagecontent.ImageEntry;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.balance.views.BalanceFragmentViews;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.main.gui.start.WebLoginFragment;

import java.util.Calendar;

public class BalanceFragment extends SherlockFragment {
    private static final String TAG = BalanceFragment.class.getName();
    private static final int DIALOG_RESULT_ERROR = 2;
    private static final int DIALOG_ERROR = 3;

    /**
     * Default shared preferences, holding the balance type, the last reload time and the login
     * password.
     */
    private SharedPreferences mPrefs;
    private StringUtil mStringUtil;
    private BalanceFragmentViews views;
    /**
     * Host activity, or null when the activity is not a TabHostActivity; isReloadNecessary treats
     * null as not charge-only.
     */
    private TabHostActivity mParent;
    /**
     * Backend client whose getBalance reports its results to mBalanceCallback.
     */
    private Balance mBalance;
    /**
     * Display style, read from the preferences on every resume; it picks which of balance, tacho
     * and clock gets updated.
     */
    private int mBalanceType;
    private int mDialogErrorToShow;
    /**
     * When true, the fragment never reloads and shows only the charge-only text; onCreate restores
     * it from the arguments.
     */
    private boolean mChargeOnly;

    public BalanceFragment() {
        this.mChargeOnly = false;
    }

    /**
     * With chargeOnly true, the balance displays are hidden, the charge-only text is shown and
     * onResume never starts a reload. The flag is kept in the arguments, so a fragment that the
     * framework recreates with the no-argument constructor keeps it.
     */
    public BalanceFragment(boolean chargeOnly) {
        this.mChargeOnly = chargeOnly;
        Bundle args = new Bundle();
        args.putBoolean("charge_only", chargeOnly);
        setArguments(args);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d(TAG, "onCreate");
        // A fragment made with the no-argument constructor and never given arguments keeps the
        // false set there.
        if (getArguments() != null) {
            this.mChargeOnly = getArguments().getBoolean("charge_only");
        }

        mStringUtil = StringUtil.getInstance();

        // Needs getActivity(), which is set by now because onAttach runs before onCreate.
        setValues();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the layout's root element are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_balance, null);
        this.views = new BalanceFragmentViews(view);

        // Strings are loaded from the SD card only while the shared StringUtil is still empty, and
        // before loadTexts reads keys from it.
        if (!StringUtil.getInstance().isFilled()) {
            mStringUtil = StringUtil.getInstance();
            mStringUtil.loadFromSDCard(getActivity());
        }
        loadTexts();
        views.adImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click opens a browser only when the ad entry exists and has a non-empty link
                // URL; otherwise it does nothing.
                ImageEntry imageEntry = ImageUtils.getInstance().getImageEntry("app_1.1_adimage_android");
                if (imageEntry != null && imageEntry.getLinkUrl() != null && !imageEntry.getLinkUrl().isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageEntry.getLinkUrl()));
                    startActivity(browserIntent);
                }
            }
        });
        return view;
    }

    public void onAttach(Activity activity) {
        try {
            // Casts getActivity() rather than the activity passed in; a ClassCastException leaves
            // mParent null.
            this.mParent = ((TabHostActivity) getActivity());
        } catch (ClassCastException e) {
        }
        super.onAttach(activity);
    }

    public void onResume() {
        super.onResume();

        ((MyApplication) getActivity().getApplication()).getTracker().trackScreenView("balance_view");
        // Read on every resume, so a type changed elsewhere takes effect here; a missing
        // preference falls back to the digital display.
        this.mBalanceType = this.mPrefs.getInt("prefs_balance_type", Constants.BALANCE_TYPE_DIGITAL);

        // Visibility is set before reloadBalance, so the view that matches mBalanceType is the one
        // shown when it receives values.
        setBalanceViews();

        if (!this.mChargeOnly) {
            reloadBalance();
        }

        // The old bitmap is cleared first, so the previous ad does not stay visible while or if
        // ImageLoader fails to load the current URL.
        views.adImageView.setImageBitmap(null);
        String url = ImageUtils.getInstance().getUrl("app_1.1_adimage_android");
        ImageLoader.loadImage(views.adImageView, url);
    }

    private void setBalanceViews() {
        // Everything below, including the operator flag image, is skipped when
        // BalanceHelper.checkCorrectValues fails.
        if (BalanceHelper.checkCorrectValues(getActivity())) {
            if (!this.mChargeOnly) {
                // Type 1 shows the plain balance, 2 the tacho, 3 the clock; any other type leaves
                // all three as they were.
                views.tvChargeOnly.setVisibility(View.GONE);
                if (this.mBalanceType == Constants.BALANCE_TYPE_DIGITAL) {
                    views.clock.setVisibility(View.GONE);
                    views.llBalanceTacho.setVisibility(View.GONE);
                    views.balance.setVisibility(View.VISIBLE);
                } else if (this.mBalanceType == Constants.BALANCE_TYPE_ANALOG) {
                    views.tacho.setBalance(BalanceHelper.currentBalance);
                    views.clock.setVisibility(View.GONE);
                    views.llBalanceTacho.setVisibility(View.VISIBLE);
                    views.balance.setVisibility(View.GONE);
                } else if (this.mBalanceType == Constants.BALANCE_TYPE_CLOCK) {
                    views.clock.setVisibility(View.VISIBLE);
                    views.llBalanceTacho.setVisibility(View.GONE);
                    views.balance.setVisibility(View.GONE);

                    views.clock.setBalance(BalanceHelper.currentBalance);
                }
            } else {
                // Charge-only mode hides the tacho itself as well as its container, and shows only
                // tvChargeOnly.
                views.tacho.setVisibility(View.GONE);
                views.clock.setVisibility(View.GONE);
                views.llBalanceTacho.setVisibility(View.GONE);
                views.balance.setVisibility(View.GONE);
                views.tvChargeOnly.setVisibility(View.VISIBLE);
            }

            // The flag image is looked up by operator code and set in both modes.
            String imageUrl = ImageUtils.getInstance().getProviderUrl(BalanceHelper.currentOperator.getCode());
            views.flagOperator.setFlagImage(imageUrl);
        }
    }

    private void setValues() {
        this.mBalance = new Balance(getActivity());
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    private void loadTexts() {
        // Texts are filled only when BalanceHelper.checkCorrectValues passes; otherwise this
        // method leaves the flags and the balance untouched.
        if (BalanceHelper.checkCorrectValues(getActivity())) {
            views.flagOperator.setHeaderText(this.mStringUtil.getString("app_1_mobileOperator"));
            views.flagNumber.setHeaderText(this.mStringUtil.getString("app_1_mobileNumber"));

            views.flagOperator.setText(BalanceHelper.currentOperator.getName());
            views.flagNumber.setText(BalanceHelper.currentPhoneNumber);
            views.balance.setBalance(BalanceHelper.currentBalance);
            views.balance.setBalanceResponse(BalanceHelper.balanceResponse);

            // The charge-only text is set in every mode; setBalanceViews decides whether it is
            // visible.
            views.tvChargeOnly.setText(this.mStringUtil.getString("app_0.1_gutigsResultCode4"));
        }
    }

    public void reloadBalance() {
        // The cached BalanceHelper values are shown first, so the screen has data even when no
        // reload follows.
        setBalanceValue();

        if (isReloadNecessary()) {
            MyLog.d(TAG, "balance reload is necessary");
            // Results arrive through mBalanceCallback, which also toggles the host's progress
            // indicator.
            this.mBalance.getBalance(this.mBalanceCallback);
        }
    }

    /**
     * Each callback checks getActivity() before casting it to TabHostActivity, so a detached
     * fragment skips the progress indicator.
     */
    private IBalanceCallback mBalanceCallback = new IBalanceCallback() {
        public void onOBIBalanceLoadingStarted() {
            if (BalanceFragment.this.getActivity() != null)
                ((TabHostActivity) BalanceFragment.this.getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        }

        public void onBalanceLoaded(BalanceResponse balance) {
            if (BalanceFragment.this.getActivity() != null) {
                ((TabHostActivity) BalanceFragment.this.getActivity()).setSupportProgressBarIndeterminateVisibility(false);
            }
            // Writes the static BalanceHelper fields first, so both the display and later resumes
            // read the new balance.
            BalanceHelper.currentBalance = balance.getBalance();
            BalanceHelper.balanceResponse = balance;

            // views.balance is updated for every type, so the digital view stays current even
            // while another style is showing.
            BalanceFragment.this.views.balance.setBalanceResponse(BalanceHelper.balanceResponse);
            BalanceFragment.this.views.balance.setBalance(BalanceHelper.currentBalance);

            if (BalanceFragment.this.mBalanceType == Constants.BALANCE_TYPE_DIGITAL) {
                BalanceFragment.this.views.balance.setBalanceResponse(BalanceHelper.balanceResponse);
                BalanceFragment.this.views.balance.setBalance(BalanceHelper.currentBalance);
            } else if (BalanceFragment.this.mBalanceType == Constants.BALANCE_TYPE_ANALOG) {
                BalanceFragment.this.views.tacho.setBalance(BalanceHelper.currentBalance);
            } else if (BalanceFragment.this.mBalanceType == Constants.BALANCE_TYPE_CLOCK) {
                BalanceFragment.this.views.clock.setBalance(BalanceHelper.currentBalance);
            }
            // Made visible in every case, which undoes the GONE that setBalanceValue sets for a
            // cached balance of exactly 0.0.
            BalanceFragment.this.views.llBalanceContainer.setVisibility(View.VISIBLE);
        }

        public void onBalanceFailed(int errorCode, BackendException exception) {
            if (BalanceFragment.this.getActivity() != null) {
                ((TabHostActivity) BalanceFragment.this.getActivity()).setSupportProgressBarIndeterminateVisibility(false);
                // Branches on the exception's own error code, not on the errorCode argument.
                switch (exception.getErrorCode()) {
                    case Constants.SUPPLIER_ERROR:
                        MyLog.d(BalanceFragment.TAG, "Unknown error during balance query");

                        BalanceFragment.this.showErrorDialog(exception);
                        break;
                    case Constants.SUPPLIER_INVALID_CREDENTIALS:
                        MyLog.d(BalanceFragment.TAG, "Provider login was not possible (username or password wrong)");
                        // The saved password is cleared with a synchronous commit before the tab
                        // switches to a new WebLoginFragment.
                        SharedPreferences.Editor editor = BalanceFragment.this.mPrefs.edit();
                        editor.putString("prefs_login_password", "");
                        editor.commit();

                        BalanceFragment.this.mParent.showFragmentInBalanceTab(new WebLoginFragment());
                        BalanceFragment.this.showErrorDialog(exception);
                        break;
                    default:
                        MyLog.d(BalanceFragment.TAG, exception.getErrorMessage());

                        BalanceFragment.this.showErrorDialog(exception);
                }
            }
        }
    };

    private void setBalanceValue()
    {
        MyLog.d(TAG, "set balance ui: " + BalanceHelper.currentBalance);
        // Only the view for the current type is refreshed; an unknown type updates none of them.
        if (this.mBalanceType == Constants.BALANCE_TYPE_DIGITAL) {
            this.views.balance.setBalanceResponse(BalanceHelper.balanceResponse);
            this.views.balance.setBalance(BalanceHelper.currentBalance);
        } else if (this.mBalanceType == Constants.BALANCE_TYPE_ANALOG) {
            this.views.tacho.setBalance(BalanceHelper.currentBalance);
        } else if (this.mBalanceType == Constants.BALANCE_TYPE_CLOCK) {
            this.views.clock.setBalance(BalanceHelper.currentBalance);
        }
        // An exact comparison, so only a balance of exactly 0.0 hides the container;
        // onBalanceLoaded shows it again.
        if (BalanceHelper.currentBalance == 0.0D) {
            this.views.llBalanceContainer.setVisibility(View.GONE);
        }
    }

    private boolean isReloadNecessary()
    {
        boolean reloadNecessary = false;

        // A charge-only host skips the time check and never reloads; a null host counts as not
        // charge-only.
        if ((this.mParent == null) || (!this.mParent.isChargeOnly())) {
            Calendar now = Calendar.getInstance();
            Calendar lastReload = Calendar.getInstance();
            // With no stored time, the default is now, so the limit becomes now plus the timeout,
            // which is not before now; the first call therefore does not reload.
            lastReload.setTimeInMillis(this.mPrefs.getLong("prefs_last_balance_reload", now.getTimeInMillis()));

            // With a last reload at 10:00:00 the limit becomes 10:00:30, so a reload happens only
            // once now is after that.
            lastReload.add(Calendar.SECOND, Constants.LAST_BALANCE_TIMEOUT_SECONDS);

            MyLog.d(TAG, "now: " + now.getTimeInMillis());
            MyLog.d(TAG, "lastReload:" + lastReload.getTimeInMillis());
            // before is strict, so a limit equal to now does not reload.
            if (lastReload.before(now)) {
                reloadNecessary = true;
            }
        }
        return reloadNecessary;
    }

    private void showErrorDialog(BackendException exception)
    {
        // The error code as a decimal string is the StringUtil key, for example "500" for code
        // 500; a non-null customer message replaces the looked-up text.
        String msg = this.mStringUtil.getString(Integer.toString(exception.getErrorCode()));
        if (exception.getCustomerMessage() != null) {
            msg = exception.getCustomerMessage();
        }

        // The title is the exception message, and Ok only dismisses, so nothing else follows the
        // error.
        AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
        builder.setTitle(exception.getMessage());
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void setShowErrorDialog(int errorCode)
    {
        this.mDialogErrorToShow = errorCode;
    }
}
