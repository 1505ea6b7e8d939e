/*
 * Refreshes all 2x1 home-screen widgets when a broadcast with the update-view action arrives.
 * onReceive holds a partial wake lock, reads balance and currency from BuildWidgetBalance, and
 * passes them to update2x1Widgets. That method builds one RemoteViews and pushes it to every
 * instance of WidgetProvider2x1 in a single call. Other actions are only logged.
 */
package com.cyrinor.main.classes.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.cyrinor.main.R;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;

public class AlarmManagerBroadcastReceiver2x1 extends BroadcastReceiver {

	private static final String TAG = AlarmManagerBroadcastReceiver2x1.class.getName();
	
	public static final String ACTION_APP_RUNNING = "com.cyrinor.app.APP_RUNNING";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		MyLog.d(TAG, "onReceive: " + intent.getAction());
        
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Acquire and release bracket the whole update, so the CPU stays awake while the balance
        // is read and the views are pushed.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        //Acquire the lock
        wl.acquire();
        
		// The null check comes first, so an intent without an action does nothing beyond logging.
		if (intent.getAction() != null && intent.getAction().equals(Constants.INTENT_ACTION_UPDATE_VIEW)){
			MyLog.d(TAG, "do the update");
			double balance = BuildWidgetBalance.getBalance(context);
			String currency = BuildWidgetBalance.getCurrency(context);
			
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			update2x1Widgets(context, balance, currency, manager);
		}
		
        wl.release();
	}

	/**
	 * update all the 2x1 widgets
	 */
	public static void update2x1Widgets(Context context, double balance, String currency, AppWidgetManager manager) {

	     RemoteViews remoteViews = new RemoteViews(context.getPackageName(),  R.layout.widget2x1);
		 // A ComponentName covers every placed instance of the provider, so all 2x1 widgets get
		 // identical views.
		 ComponentName thiswidget = new ComponentName(context, WidgetProvider2x1.class);
	
		 BuildWidgetBalance.buildWidget2x1(context, remoteViews, balance, currency);

	     manager.updateAppWidget(thiswidget, remoteViews);
	     
	}
}
