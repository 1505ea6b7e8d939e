/*
 * Base AppWidgetProvider that logs lifecycle callbacks and ties them to the update machinery.
 * Enabling triggers an immediate refresh through Utils.updateWidgets. Deleting widgets cancels the
 * periodic update alarm once the home-screen widget count drops to zero.
 */
package com.cyrinor.main.classes.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;

public class BaseWidgetProvider extends AppWidgetProvider {

	private final static String TAG = BaseWidgetProvider.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// super comes first so the framework still dispatches the broadcast to onDeleted,
		// onEnabled and the other callbacks.
		super.onReceive(context, intent);
		MyLog.d(TAG, "onreceive");
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		MyLog.d(TAG, "onDeleted");
		super.onDeleted(context, appWidgetIds);
		// The count is taken after super.onDeleted, and the alarm keeps running while any widget
		// remains.
		int widgetCount = Utils.getHomescreenWidgetCount(context);
		MyLog.d(TAG, "widget count: " + widgetCount);
		if (widgetCount == 0) {
			//Canceling the alarm
			WidgetUpdateManager.getInstance(context).cancelAlarm();
		}
	}
	
	@Override
	public void onDisabled(Context context) {
		MyLog.d(TAG, "onDisabled");
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		MyLog.d(TAG, "onEnabled");
		//Updating the widgets
		Utils.updateWidgets(context);
		
	}
}
