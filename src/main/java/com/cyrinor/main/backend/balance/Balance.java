/*
 * Requests the account balance through LoadBalanceOBI and handles its result. The private
 * mBackgroundLoadCallback receives the outcome and copies a successful balance into static
 * BalanceHelper fields. It then forwards success or failure to the caller's IBalanceCallback,
 * saves the balance to the default SharedPreferences and refreshes widgets. Credentials, operator
 * code and phone number are read from preferences at request time, and a reload timestamp is
 * recorded when a connection is available. Both request methods do nothing unless
 * BalanceHelper.currentOperator is set.
 */
package com.cyrinor.main.backend.balance;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.cyrinor.main.backend.balance.interfaces.IBackgroundBalanceLoading;
import com.cyrinor.main.backend.balance.interfaces.IBalanceCallback;
import com.cyrinor.main.backend.balance.interfaces.ILoadBalance;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.util.ConnectionChecker;
import com.cyrinor.main.classes.util.ConnectionChecker.CONNECTION_STATE;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.balance.BalanceResponse;

import java.util.Calendar;
import java.util.Random;

public class Balance {

    protected final static String TAG = Balance.class.getName();
    private Context mContext;
    private SharedPreferences mPrefs;
    private Editor mPrefsEditor;
    /**
     * Replaced by every getBalance or getOBIBalance call, so a result that arrives later goes to
     * whichever callback was set last; when null, results are stored but not forwarded.
     */
    private IBalanceCallback mBalanceCallback;

    /**
     * Shared by all loads started from this instance; it reads mBalanceCallback when a result
     * arrives, not when the load was started.
     */
    private IBackgroundBalanceLoading mBackgroundLoadCallback = new IBackgroundBalanceLoading() {

	@Override
	public void onBalanceLoaded(BalanceResponse balance) {
	    // In debug builds the loaded value is overwritten with a random integer from 0 to 98
	    // before anything is stored or forwarded.
	    if (Constants.MY_DEBUG) {
		Random r = new Random();
		balance.setBalance(r.nextInt(99));
	    }
	    // The static fields are set before the caller is notified, so the callback already sees
	    // the new balance in BalanceHelper.
	    BalanceHelper.currentBalance = balance.getBalance();
	    BalanceHelper.balanceResponse = balance;
	    MyLog.d(TAG, "onBalanceLoaded: " + balance);
	    if (mBalanceCallback != null) {
		mBalanceCallback.onBalanceLoaded(balance);
	    }
	    // Widgets are refreshed only after the balance and currency have been saved.
	    storePreferenceValues(balance);
	    Utils.updateWidgets(mContext);
	}

	@Override
	public void onBalanceFailed(int errorCode, BackendException exception) {
	    MyLog.d(TAG, "onBalanceFailed: " + errorCode);

	    if (mBalanceCallback != null) {
		mBalanceCallback.onBalanceFailed(errorCode, exception);
	    }
	}

    };

    public Balance(Context context) {

	mContext = context;
	mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
	// This editor is kept and reused for every reload timestamp write.
	mPrefsEditor = mPrefs.edit();

    }

    /**
     * Sends the started notification first, then loads only when a connection is available;
     * without one, no load runs and no loaded or failed callback follows.
     */
    public void getOBIBalance(IBalanceCallback callback) {
	mBalanceCallback = callback;
	if (BalanceHelper.currentOperator != null) {
	    String username = mPrefs.getString("prefs_login_username", "");
	    String password = mPrefs.getString("prefs_login_password", "");

	    // The number held in BalanceHelper wins; the stored one is only the fallback and may still
	    // be null.
	    String number = BalanceHelper.currentPhoneNumber;
	    if (number == null) {
		number = mPrefs.getString("prefs_login_phone_number", null);
	    }

	    ConnectionChecker conChecker = new ConnectionChecker();
	    MyLog.d(TAG, "try to load balance from OBI");
	    boolean hasNecessaryConnection = false;
	    String providerCode = mPrefs.getString("prefs_login_operator", "");
	    if (mBalanceCallback != null) {
		mBalanceCallback.onOBIBalanceLoadingStarted();
	    }
	    ILoadBalance loadBalance = new LoadBalanceOBI(mContext, number, username, password, providerCode);

	    if (conChecker.getCurrentConnectionState(mContext) == CONNECTION_STATE.CONNECTION_AVAILABLE) {
		hasNecessaryConnection = true;
	    } else {
		hasNecessaryConnection = false;
	    }

	    // The timestamp is written before the request starts, so it marks the attempt rather than
	    // a successful load.
	    if (hasNecessaryConnection) {
		storeLastBalanceLoading();
		loadBalance.loadBalance(mBackgroundLoadCallback);
	    }
	}
    }

    /**
     * Here the load starts only when isOBI finds stored credentials, and it starts before the
     * connection is checked; the connection state only decides whether the reload timestamp is
     * written.
     */
    public void getBalance(IBalanceCallback callback) {
	MyLog.d(TAG, "getBalance");
	mBalanceCallback = callback;
	if (BalanceHelper.currentOperator != null) {
	    String username = mPrefs.getString("prefs_login_username", "");
	    String password = mPrefs.getString("prefs_login_password", "");
	    String number = BalanceHelper.currentPhoneNumber;
	    if (number == null) {
		number = mPrefs.getString("prefs_login_phone_number", null);
	    }

	    boolean hasNecessaryConnection = false;
	    ConnectionChecker conChecker = new ConnectionChecker();

	    if (isOBI()) {
		MyLog.d(TAG, "try to load balance from OBI");
		String providerCode = mPrefs.getString("prefs_login_operator", "");
		if (mBalanceCallback != null) {
		    mBalanceCallback.onOBIBalanceLoadingStarted();
		}
		ILoadBalance loadBalance = new LoadBalanceOBI(mContext, number, username, password, providerCode);
		loadBalance.loadBalance(mBackgroundLoadCallback);
		if (conChecker.getCurrentConnectionState(mContext) == CONNECTION_STATE.CONNECTION_AVAILABLE) {
		    hasNecessaryConnection = true;
		} else {
		    hasNecessaryConnection = false;
		}
	    }

	    if (hasNecessaryConnection) {
		storeLastBalanceLoading();
	    }

	}
    }

    /**
     * Missing keys read as empty strings, so the result is true only when both username and
     * password are present and non-empty.
     */
    public boolean isOBI() {
	// OBI is used when login credentials are stored
	String username = mPrefs.getString("prefs_login_username", "");
	String password = mPrefs.getString("prefs_login_password", "");
	if (!username.equals("") && !password.equals("")) {
	    return true;
	}
	return false;
    }

    public void storeLastBalanceLoading() {
	mPrefsEditor.putLong("prefs_last_balance_reload", Calendar.getInstance().getTimeInMillis());
	SharedPreferencesHelper.savePreferences(mPrefsEditor);
    }

    /**
     * Writes to the supplied editor without saving, since storePreferenceValues saves afterwards.
     * A balance of 12 becomes 1200.0f, and the currency comes from BalanceHelper rather than from
     * the response.
     */
    public void putBalance(BalanceResponse balance, Editor editor) {
	// balance is stored multiplied by 100
	editor.putFloat("prefs_current_balance", (float) (balance.getBalance() * 100.0));
	editor.putString("prefs_current_balance_currency", BalanceHelper.getBalanceCurrency());
    }

    public void storePreferenceValues(BalanceResponse balance) {
	Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();

	putBalance(balance, editor);
	// Every loaded balance also clears the prefs_charge_only flag.
	editor.putBoolean("prefs_charge_only", false);

	SharedPreferencesHelper.savePreferences(editor);
    }

}
