package com.cyrinor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrinor.TestSupport;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.gui.start.DebugLoginActivity;
import com.cyrinor.main.gui.start.LoginActivityV3;
import com.cyrinor.main.gui.start.StartMessageActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.server.ShopServer;
import com.cyrinor.server.ShopStore;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Helpers of the job tests: launching the app as the launcher does, following the activities it
 * starts, finding its dialogs, and a registered user.
 */
final class Jobs {

	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new IdentityHashMap<Activity, ActivityController<?>>();

	private Jobs() {}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher's intent, as a tap on the app icon sends it. */
	static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	/** Runs the activity up to resumed, as the system does when it is started. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** Moves an activity on as the system does when another one comes to the front. */
	static void leave(Activity activity) {
		ActivityController<?> controller = CONTROLLERS.get(activity);
		controller.pause().stop();
		if (activity.isFinishing()) {
			controller.destroy();
			CONTROLLERS.remove(activity);
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	static Intent nextIntent(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the next activity the app starts, checks its class and runs it. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = nextIntent(from);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		T started = start(type, intent);
		leave(from);
		return started;
	}

	/** Clicks the shown view with this text (a button, an action bar item). */
	static void click(Activity a, String text) throws Exception {
		View view = find(a.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		TestSupport.waitFor(() -> true);
	}

	/** Presses a button of the dialog. */
	static void press(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		TestSupport.waitFor(() -> true);
	}

	private static View find(View view, String text) {
		if (view.isShown() && (text.equals(String.valueOf(view.getContentDescription()))
				|| view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** From the launcher through the start screens to the login screen. */
	static LoginActivityV3 toLogin() throws Exception {
		StartMessageActivity message = next(start(SplashActivity.class, launcher()), StartMessageActivity.class);
		if (!message.isFinishing()) {
			click(message, "Continue");
		}
		return next(next(message, DebugLoginActivity.class), LoginActivityV3.class);
	}

	/** A registered user's start from the launcher (or a widget) to the tabs. */
	static TabHostActivity toTabs(ShopServer server, Intent launch) throws Exception {
		registered(server, "+4915112345678", "nordfunk", "26207", "Nordfunk");
		StartMessageActivity message = next(start(SplashActivity.class, launch), StartMessageActivity.class);
		if (!message.isFinishing()) {
			click(message, "Continue");
		}
		return next(next(next(message, DebugLoginActivity.class), LoginActivityV3.class), TabHostActivity.class);
	}

	/** Waits for the dialog fragment under the tag and returns its alert dialog. */
	static AlertDialog dialog(final FragmentActivity a, final String tag) throws Exception {
		TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
		return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static void sim(String code, String name) {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(code);
		shadowOf(tm).setSimOperatorName(name);
	}

	/**
	 * A user registered with the SIM of the operator: an account on the server and the
	 * preferences the registration writes (LoginActivityV3).
	 */
	static ShopStore.CustomerAccount registered(ShopServer server, String msisdn, String operator, String simCode, String simName) {
		ShopStore.CustomerAccount account = new ShopStore.CustomerAccount();
		account.id = "CA" + server.customerAccounts().size() + "9";
		account.token = "token" + account.id;
		account.msisdn = msisdn;
		account.msisdns.add(msisdn);
		server.customerAccounts().put(account.id, account);
		app().getSharedPreferences("pref_global", 0).edit().putString("prefs_profile_id", account.id)
				.putString("prefs_profile_token", account.token).commit();
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("prefs_mtan_verified", true)
				.putString("prefs_login_phone_number", msisdn).putString("prefs_login_operator", operator)
				.putString("prefs_login_operator_name", simName).putString("prefs_login_operator_code", simCode).commit();
		sim(simCode, simName);
		return account;
	}

	/** Sets a text of the server's content (in-process); returns the text it had. */
	static String serverText(ShopServer server, String key, String text) throws Exception {
		Field store = ShopServer.class.getDeclaredField("mStore");
		store.setAccessible(true);
		Field content = ShopStore.class.getDeclaredField("content");
		content.setAccessible(true);
		JsonObject texts = ((JsonObject) content.get(store.get(server))).getAsJsonObject("texts");
		String old = texts.has(key) ? texts.get(key).getAsString() : null;
		if (text == null) {
			texts.remove(key);
		} else {
			texts.addProperty(key, text);
		}
		return old;
	}
}
