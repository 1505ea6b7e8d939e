/*
 * Robolectric tests that place the app's home-screen widgets through a shadowed AppWidgetManager
 * and check what they show, backed by a fake server account that setUp registers with a balance of
 * 1250. Each test changes server balances or preferences, then starts a refresh in one of three
 * ways: Utils.updateWidgets, the reload button, or a phone-state change. Because refreshes finish
 * asynchronously, TestSupport.waitFor polls until the rendered views change. The
 * ProviderWideUpdate shadow routes provider-wide updates to every placed widget, so the views the
 * tests read follow whatever the providers push.
 */
package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.classes.widget.WidgetProvider2x1;
import com.cyrinor.main.classes.widget.WidgetProvider3x1;
import com.cyrinor.main.classes.widget.WidgetProvider4x1;
import com.cyrinor.main.classes.widget.WidgetProvider4x2;
import com.cyrinor.main.classes.widget.WidgetUpdateManager;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The home-screen widgets and the balance refresh from outside the app (widget reload button, end
 * of a call), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetJobsTest.ProviderWideUpdate.class)
public class WidgetJobsTest extends ServerTestBase {

	/**
	 * The same number is registered in setUp and verified again in the tests, so both refer to one
	 * account.
	 */
	private static final String NUMBER = "+4915112345678";
	private Context context;
	private SharedPreferences prefs;
	private ShadowAppWidgetManager widgets;

	/**
	 * The home screen's side of AppWidgetManager.updateAppWidget(ComponentName, RemoteViews), which
	 * Robolectric leaves out: every placed widget of that provider gets the views.
	 */
	@Implements(AppWidgetManager.class)
	public static class ProviderWideUpdate extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Expands the provider to the ids currently placed for it, so only widgets already
			// created by createWidget receive the views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		widgets = Shadow.extract(AppWidgetManager.getInstance(context));
		// Must run before any widget is placed, because the tests expect the server account to
		// exist from the start.
		AppFlow.registered(server, NUMBER, "nordfunk", "26207", "Nordfunk");
		server.providerAccounts().get(0).balance = 1250;
	}

	/**
	 * Array order is fixed at 2x1, 3x1, 4x1, 4x2, and tests index into it; the 3x1 provider reuses
	 * the 2x1 layout.
	 */
	private View[] placeAllFour() {
		return new View[] {
				widgets.getViewFor(widgets.createWidget(WidgetProvider2x1.class, R.layout.widget2x1)),
				widgets.getViewFor(widgets.createWidget(WidgetProvider3x1.class, R.layout.widget2x1)),
				widgets.getViewFor(widgets.createWidget(WidgetProvider4x1.class, R.layout.widget4x1)),
				widgets.getViewFor(widgets.createWidget(WidgetProvider4x2.class, R.layout.widget4x2)) };
	}

	private static Bitmap balanceImage(View widget) {
		// Assumes the balance ImageView holds a BitmapDrawable; any other drawable makes the cast
		// throw.
		return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.ivBalance)).getDrawable()).getBitmap();
	}

	/** Taps a part of the widget and returns the intent it started. */
	private static Intent tap(View widget, int id) {
		widget.findViewById(id).performClick();
		// Takes the intent off Robolectric's queue of started activities, so each tap returns only
		// its own intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void widgetsShowTheTipThenTheBalanceThenTopUpOnlyAndOpenTheApp() throws Exception {
		View[] placed = placeAllFour();
		for (View widget : placed) {
			assertEquals(View.VISIBLE, widget.findViewById(R.id.llLeftEmpty).getVisibility());
			assertEquals(context.getString(R.string.tip_to_config_cyrinor), ((TextView) widget.findViewById(R.id.tvEmpty)).getText().toString());
		}
		Intent open = tap(placed[0], R.id.rlLeft);
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from tab 0.
		assertEquals(0, open.getIntExtra("extra_tab_to_open", -1));

		BalanceJobsTest.verified(prefs, NUMBER, "nord1234");
		Utils.updateWidgets(context);
		// Refreshing is asynchronous, so the test waits for the last widget to turn and then
		// checks all four.
		TestSupport.waitFor(() -> placed[3].findViewById(R.id.llLeftBalance).getVisibility() == View.VISIBLE);
		for (View widget : placed) {
			assertEquals(View.VISIBLE, widget.findViewById(R.id.llLeftBalance).getVisibility());
			assertEquals(View.GONE, widget.findViewById(R.id.llLeftEmpty).getVisibility());
			// All four sizes are expected to draw the balance picture 84 pixels high.
			assertEquals(84, balanceImage(widget).getHeight());
			assertFalse(((TextView) widget.findViewById(R.id.tvTime)).getText().toString().isEmpty());
		}
		open = tap(placed[1], R.id.rlRight);
		assertEquals(1, open.getIntExtra("extra_tab_to_open", -1));
		final TabHostActivity tabs = AppFlow.toTabs(open);
		BalanceJobsTest.topUpTabLoaded(tabs);
		assertEquals(1, tabs.getSupportActionBar().getSelectedNavigationIndex());

		// commit() writes synchronously, so the charge-only flag is stored before the refresh
		// reads preferences.
		prefs.edit().putBoolean("prefs_charge_only", true).commit();
		Utils.updateWidgets(context);
		TestSupport.waitFor(() -> placed[3].findViewById(R.id.llLeftChargeOnly).getVisibility() == View.VISIBLE);
		for (View widget : placed) {
			assertEquals(View.VISIBLE, widget.findViewById(R.id.llLeftChargeOnly).getVisibility());
			assertEquals(View.GONE, widget.findViewById(R.id.llLeftBalance).getVisibility());
		}
		// In charge-only mode the left side opens tab 1, not tab 0 as it did before the account
		// was verified.
		assertEquals(1, tap(placed[2], R.id.rlLeft).getIntExtra("extra_tab_to_open", -1));
	}

	@Test
	public void reloadButtonAndTheEndOfACallReloadTheWidgetBalance() throws Exception {
		BalanceJobsTest.verified(prefs, NUMBER, "nord1234");
		final View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider4x1.class, R.layout.widget4x1));
		// Kept for an identity comparison; the host draws no pixels, so a new Bitmap object is the
		// only sign of a redraw.
		final Bitmap before = balanceImage(widget);

		server.providerAccounts().get(0).balance = 2000;
		// The server balance is raised before the click, so the wait below can only succeed after
		// a fresh fetch.
		widget.findViewById(R.id.llReload).performClick();
		// A new balance picture is drawn (this host draws no pixels, so its identity tells).
		TestSupport.waitFor(() -> prefs.getFloat("prefs_current_balance", 0) == 2000f && balanceImage(widget) != before);

		// A call ends: the phone goes off hook, then idle.
		final Bitmap reloaded = balanceImage(widget);
		server.providerAccounts().get(0).balance = 2500;
		// Sends the phone-state broadcast and drains the main looper so it is handled before the
		// call state changes below.
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off hook and then idle is the sequence that marks the end of a call.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		TestSupport.waitFor(() -> prefs.getFloat("prefs_current_balance", 0) == 2500f && balanceImage(widget) != reloaded);
	}

	@Test
	public void removingTheLastWidgetCancelsTheRefreshAlarm() throws Exception {
		int small = widgets.createWidget(WidgetProvider2x1.class, R.layout.widget2x1);
		int large = widgets.createWidget(WidgetProvider4x2.class, R.layout.widget4x2);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent refresh = PendingIntent.getBroadcast(context, 0, new Intent(context, WidgetUpdateManager.WidgetReceiver.class), 0);
		// A refresh alarm one hour (3600000 ms) out, aimed at WidgetUpdateManager.WidgetReceiver.
		alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 3600000, refresh);
		// A nonzero marker, so the test can see it being reset to 0 once no widget is left.
		prefs.edit().putLong("prefs_next_alarm", 1).commit();

		remove(small);
		// With one widget still placed, the alarm must survive.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		remove(large);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(0, prefs.getLong("prefs_next_alarm", -1));
	}

	/** What the home screen does when the user removes a widget: forget it, tell its provider. */
	private void remove(int id) {
		// Fetched while the id is still registered, before the map entry is dropped.
		android.appwidget.AppWidgetProvider provider = widgets.getAppWidgetProviderFor(id);
		Map<Integer, ?> placed = ReflectionHelpers.getField(widgets, "widgetInfos");
		// Reaches Robolectric's private map of placed widgets; the id is dropped before the delete
		// broadcast, so the provider no longer sees it as placed when it runs.
		placed.remove(id);
		provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
	}
}
