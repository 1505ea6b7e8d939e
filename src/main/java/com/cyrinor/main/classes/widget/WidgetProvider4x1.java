/*
 * Refreshes the 4x1 balance widgets on an update request by reading the stored balance and
 * currency and handing them to AlarmManagerBroadcastReceiver4x1.update4x1Widgets.
 */
package com.cyrinor.main.classes.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.cyrinor.main.classes.MyLog;

public class WidgetProvider4x1 extends BaseWidgetProvider {

    private static final String TAG = WidgetProvider4x1.class.getName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        MyLog.d(TAG, "onUpdate");

        // Widening the float to double is exact, so the Float.MIN_VALUE marker for no balance
        // reaches the updater unchanged.
        double balance = BuildWidgetBalance.getBalance(context);
        String currency = BuildWidgetBalance.getCurrency(context);

        AlarmManagerBroadcastReceiver4x1.update4x1Widgets(context, balance, currency, AppWidgetManager.getInstance(context));
    }
}
