package com.cyrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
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

import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.DebugLoginActivity;
import com.cyrinor.main.gui.start.LoginActivityV3;
import com.cyrinor.main.gui.start.StartMessageActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.server.ShopServer;
import com.cyrinor.server.ShopStore;
import com.cyrinor.server.ShopStore.CustomerAccount;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

/**
 * The user's side of the tests: a registered user, the start from the launcher, the screens the app
 * opens, each started as the system starts it (extras parcelled, the screen below paused), and the
 * views and dialogs the user taps.
 */
public final class AppFlow {

	/** The screens shown, the top first. */
	private static final ArrayDeque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();

	private AppFlow() {}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A user whose registration (account on the server, stored login, SIM of the operator) is done
	 * starts the app from the launcher; returns the tab screen it ends on.
	 */
	public static TabHostActivity start(ShopServer server, String msisdn, String operator, String sim, String simName) throws Exception {
		launch(server, msisdn, operator, sim, simName);
		return next(TabHostActivity.class);
	}

	/** As start, up to the login screen, which has started the tab screen. */
	public static void launch(ShopServer server, String msisdn, String operator, String sim, String simName) throws Exception {
		registered(server, msisdn, operator, sim, simName);
		app().getSharedPreferences("pref_global", 0).edit().putBoolean("prefs_first_start_after_reboot", false).commit();
		start(SplashActivity.class, launcher());
		next(StartMessageActivity.class);
		next(DebugLoginActivity.class);
		next(LoginActivityV3.class);
	}

	/**
	 * A user registered with the SIM of the operator: an account on the server, the preferences the
	 * registration writes (LoginActivityV3), the start image seen; static state as in a new process.
	 */
	public static CustomerAccount registered(ShopServer server, String msisdn, String operator, String sim, String simName) throws Exception {
		CustomerAccount account = new CustomerAccount();
		account.id = "CA" + msisdn;
		account.token = "T" + msisdn;
		account.msisdn = msisdn;
		account.msisdns.add(msisdn);
		server.customerAccounts().put(account.id, account);
		sim(sim, simName);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("prefs_mtan_verified", true)
				.putString("prefs_login_phone_number", msisdn).putString("prefs_login_operator", operator)
				.putString("prefs_login_operator_name", simName).putString("prefs_login_operator_code", sim)
				.putString("prefs_login_username", "")
				// the start image was seen at registration
				.putString("prefs_start_message_last_image_url", server.getBaseUrl() + "/img/app_infoimage_android.png").commit();
		app().getSharedPreferences("pref_global", 0).edit().putString("prefs_profile_id", account.id)
				.putString("prefs_profile_token", account.token).commit();
		// as in a new process, whatever earlier tests left
		SplashActivity.hasExtra = false;
		SplashActivity.verifyEmail = false;
		SplashActivity.TAB_TO_OPEN = 0;
		BalanceHelper.reset();
		BalanceHelper.balanceResponse = new BalanceResponse();
		Field favorites = FavoriteUtils.class.getDeclaredField("instance");
		favorites.setAccessible(true);
		favorites.set(null, null);
		return account;
	}

	public static void sim(String code, String name) {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(code);
		shadowOf(tm).setSimOperatorName(name);
	}

	/** The launcher's intent, as a tap on the app icon sends it. */
	public static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	/** A new start of the app (launcher, widget): the screens of an earlier start are forgotten as they are. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		shown.clear();
		shown.push(Robolectric.buildActivity(type, intent).setup());
		return type.cast(shown.peek().get());
	}

	/** From the launcher through the start screens to the login screen. */
	public static LoginActivityV3 toLogin() throws Exception {
		return toLogin(launcher());
	}

	/** From a start of the app (launcher, widget) through the start screens to the login screen. */
	public static LoginActivityV3 toLogin(Intent launch) throws Exception {
		start(SplashActivity.class, launch);
		StartMessageActivity message = next(StartMessageActivity.class);
		if (!message.isFinishing()) {
			click(message, "Continue");
		}
		next(DebugLoginActivity.class);
		return next(LoginActivityV3.class);
	}

	/** A registered user's start from the launcher (or a widget) to the tabs. */
	public static TabHostActivity toTabs(Intent launch) throws Exception {
		toLogin(launch);
		return next(TabHostActivity.class);
	}

	/** The same for a registered nordfunk user. */
	public static TabHostActivity toTabs(ShopServer server, Intent launch) throws Exception {
		registered(server, "+4915112345678", "nordfunk", "26207", "Nordfunk");
		return toTabs(launch);
	}

	/** Waits for the next screen the app starts, which must be of the given class, and shows it. */
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		return show(expected, nextIntent(expected));
	}

	/** Waits for the next activity intent the app sends, which must be for the given class. */
	public static Intent nextIntent(Class<? extends Activity> expected) throws Exception {
		Intent started = nextIntent();
		assertNotNull(started.getComponent());
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Waits for the next activity intent the app sends. */
	public static Intent nextIntent() throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Delivers an intent from outside (a link): to the screen on top when its launch mode keeps
	 * one instance, else to a new screen.
	 */
	public static Activity deliver(Intent intent) throws Exception {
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
			leave(top);
		}
		shown.push(Robolectric.buildActivity(type, parcelled(intent)).setup());
		return type.cast(shown.peek().get());
	}

	/** Moves a shown screen on as the system does when another one comes to the front. */
	public static void leave(Activity activity) {
		for (ActivityController<? extends Activity> screen : shown) {
			if (screen.get() == activity) {
				leave(screen);
				return;
			}
		}
	}

	private static void leave(ActivityController<? extends Activity> screen) {
		screen.pause().saveInstanceState(new Bundle()).stop();
		if (screen.get().isFinishing()) {
			shown.remove(screen);
			screen.destroy();
		}
	}

	/** The screen on top is covered for a moment and shows again (paused and resumed). */
	public static void pauseAndResume() {
		shown.peek().pause().resume();
	}

	/** The finished top screen goes; the one below, which started it for a result, gets it and shows again. */
	public static Activity back() {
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
		copy.setExtrasClassLoader(AppFlow.class.getClassLoader());
		return copy;
	}

	/** Types into the flag field with the given id. */
	public static void type(Activity a, int id, String text) {
		((FlagView) a.findViewById(id)).getCurrentEditText().setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the grid or list row at the position, its views laid out first. */
	public static View tapRow(AdapterView<?> list, int position) {
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		list.performItemClick(row, position, 0);
		return row;
	}

	/** The visible texts under a view, joined by " | ". */
	public static String texts(View v) {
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

	public static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the error dialog the screen shows, or null. */
	public static String dialog(FragmentActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogError");
		return d == null || d.getDialog() == null ? null : texts(d.getDialog().getWindow().getDecorView());
	}

	/** Clicks the shown view with this text (a button, an action bar item). */
	public static void click(Activity a, String text) throws Exception {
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

	/** Presses a button of the dialog. */
	public static void press(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		TestSupport.waitFor(() -> true);
	}

	/** Waits for the dialog fragment under the tag and returns its alert dialog. */
	public static AlertDialog dialog(final FragmentActivity a, final String tag) throws Exception {
		TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
		return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Sets a text of the server's content (in-process); returns the text it had. */
	public static String serverText(ShopServer server, String key, String text) throws Exception {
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
