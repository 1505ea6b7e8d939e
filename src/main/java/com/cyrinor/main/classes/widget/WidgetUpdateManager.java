/*
 * Holds one shared PendingIntent that broadcasts to WidgetReceiver. cancelAlarm uses it to cancel
 * the matching alarm and to clear the stored next-alarm time. When the user is initialized,
 * WidgetReceiver makes sure BalanceHelper.currentOperator is set and then starts a balance request
 * through Balance.
 */
package com.cyrinor.main.classes.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrinor.main.backend.balance.Balance;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.entities.backend.providers.MobileProviderData;
import com.cyrinor.main.entities.backend.providers.Provider;

public class WidgetUpdateManager {
    private static final String TAG = WidgetUpdateManager.class.getName();

    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static WidgetUpdateManager instance = null;
    private PendingIntent mAlarmPendingIntent;
    private Context mContext;

    public static WidgetUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetUpdateManager(context);
        }
        return instance;
    }

    private WidgetUpdateManager(Context context) {
        mContext = context;
        Intent intent = new Intent(context, WidgetReceiver.class);
        // An explicit WidgetReceiver intent with request code 0. AlarmManager.cancel removes
        // alarms whose intent matches this one, so an alarm set elsewhere needs an equal intent to
        // be cancelled here.
        mAlarmPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public void cancelAlarm() {
        MyLog.d(TAG, "cancel the alarm");
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        // PREFS_NEXT_ALARM is reset to 0 together with the cancellation, so the stored time no
        // longer refers to a pending alarm.
        edit.putLong(Constants.PREFS_NEXT_ALARM, 0);
        SharedPreferencesHelper.savePreferences(edit);
        am.cancel(mAlarmPendingIntent);
    }

    public static class WidgetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(TAG, "onReceive");
            // A user with no stored balance or without verification gets no balance request at
            // all.
            boolean isUserInitialized = BuildWidgetBalance.isUserInitialized(context);
            if (isUserInitialized) {
                Balance balance = new Balance(context);
                MyLog.d(TAG, "check extras");
                // Runs before getBalance, so BalanceHelper.currentOperator is non-null when the
                // request starts.
                setCurrentOperator(context);
                balance.getBalance(null);
            }
        }

        /**
         * Fills in the operator only when none is set. The Provider built here has an empty
         * MobileProviderData and the code saved under PREFS_LOGIN_OPERATOR, which is null if that
         * code was never saved.
         */
        private static void setCurrentOperator(Context context) {
            if (BalanceHelper.currentOperator == null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                Provider provider = new Provider();
                MobileProviderData mobileProviderData = new MobileProviderData();
                provider.setMobileProviderData(mobileProviderData);

                provider.setCode(prefs.getString(Constants.PREFS_LOGIN_OPERATOR, null));
                BalanceHelper.currentOperator = provider;
            }
        }
    }
}
