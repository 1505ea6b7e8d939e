package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrinor.TestSupport;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.DebugLoginActivity;
import com.cyrinor.main.gui.start.LoginActivityV3;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.server.ShopServer;
import com.cyrinor.server.ShopStore.CustomerAccount;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;

/**
 * The user's side of the top-up tests: a registered user starting the app, and the screens the app
 * opens, each started as the system starts it (extras parcelled, the screen below paused).
 */
final class Flow {

	/** The screens shown, the top first. */
	private static final ArrayDeque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();

	private Flow() {}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A user whose registration (account on the server, stored login, SIM of the operator) is done
	 * starts the app from the launcher; returns the tab screen it ends on.
	 */
	static TabHostActivity start(ShopServer server, String msisdn, String operator, String sim, String simName) throws Exception {
		launch(server, msisdn, operator, sim, simName);
		return next(TabHostActivity.class);
	}

	/** As start, up to the login screen, which has started the tab screen. */
	static void launch(ShopServer server, String msisdn, String operator, String sim, String simName) throws Exception {
		CustomerAccount account = new CustomerAccount();
		account.id = "CA" + msisdn;
		account.token = "T" + msisdn;
		account.msisdn = msisdn;
		account.msisdns.add(msisdn);
		server.customerAccounts().put(account.id, account);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(sim);
		shadowOf(tm).setSimOperatorName(simName);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("prefs_mtan_verified", true)
				.putString("prefs_login_phone_number", msisdn).putString("prefs_login_operator", operator)
				.putString("prefs_login_operator_name", simName).putString("prefs_login_operator_code", sim)
				// the start image was seen at registration
				.putString("prefs_start_message_last_image_url", server.getBaseUrl() + "/img/app_infoimage_android.png").commit();
		app().getSharedPreferences("pref_global", 0).edit().putString("prefs_profile_id", account.id)
				.putString("prefs_profile_token", account.token).putBoolean("prefs_first_start_after_reboot", false).commit();
		// as in a new process, whatever earlier tests left
		SplashActivity.hasExtra = false;
		SplashActivity.verifyEmail = false;
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		shown.clear();
		shown.push(Robolectric.buildActivity(SplashActivity.class, launch).setup());
		next(com.cyrinor.main.gui.start.StartMessageActivity.class);
		next(DebugLoginActivity.class);
		next(LoginActivityV3.class);
	}

	/** Waits for the next screen the app starts, which must be of the given class, and shows it. */
	static <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent started = nextIntent();
		assertNotNull(started.getComponent());
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return show(expected, started);
	}

	/** Waits for the next activity intent the app sends. */
	static Intent nextIntent() throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Delivers an intent from outside (a link): to the screen on top when its launch mode keeps
	 * one instance, else to a new screen.
	 */
	static Activity deliver(Intent intent) throws Exception {
		ActivityInfo info = app().getPackageManager().resolveActivity(intent, 0).activityInfo;
		Activity current = shown.peek().get();
		if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE && current.getClass().getName().equals(info.name)) {
			shown.peek().pause().saveInstanceState(new Bundle()).stop().newIntent(parcelled(intent)).restart().resume();
			return current;
		}
		return show(Class.forName(info.name).asSubclass(Activity.class), intent);
	}

	private static <T extends Activity> T show(Class<T> type, Intent intent) {
		ActivityController<? extends Activity> top = shown.peek();
		if (top != null && !top.get().isDestroyed()) {
			top.pause().saveInstanceState(new Bundle()).stop();
			if (top.get().isFinishing()) {
				shown.pop().destroy();
			}
		}
		shown.push(Robolectric.buildActivity(type, parcelled(intent)).setup());
		return type.cast(shown.peek().get());
	}

	/** The finished top screen goes; the one below, which started it for a result, gets it and shows again. */
	static Activity back() {
		ActivityController<? extends Activity> top = shown.pop();
		Activity below = shown.peek().get();
		top.pause();
		shadowOf(below).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
		shown.peek().restart().resume();
		top.stop().destroy();
		return below;
	}

	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(Flow.class.getClassLoader());
		return copy;
	}

	/** Types into the flag field with the given id. */
	static void type(Activity a, int id, String text) {
		((FlagView) a.findViewById(id)).getCurrentEditText().setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the grid or list row at the position, its views laid out first. */
	static View tapRow(AdapterView<?> list, int position) {
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		list.performItemClick(row, position, 0);
		return row;
	}

	/** The visible texts under a view, joined by " | ". */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the error dialog the screen shows, or null. */
	static String dialog(FragmentActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogError");
		return d == null || d.getDialog() == null ? null : texts(d.getDialog().getWindow().getDecorView());
	}
}
