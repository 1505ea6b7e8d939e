package com.cyrinor.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.more.SettingsActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.server.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the favourites, More, settings and PIN tests: a registered nordfunk user as the
 * registration leaves him, the start up to the tabs, and the screens the app opens.
 */
final class MoreSupport {

	static final String NUMBER = "+4915112345678";
	static final String ACCOUNT = "CA" + NUMBER;

	/** The screens the app opened in this test. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private MoreSupport() {}

	/** A registered nordfunk user (AppFlow.registered); no screens opened yet. */
	static void registeredUser(ShopServer server) throws Exception {
		registeredUser(server, "nordfunk", "26207", "Nordfunk");
	}

	/** The same for a user of the given operator (code, SIM code, name). */
	static void registeredUser(ShopServer server, String operator, String sim, String name) throws Exception {
		AppFlow.registered(server, NUMBER, operator, sim, name);
		screens.clear();
	}

	/** Launches the app from its launcher and follows the screens it opens up to the tabs. */
	static ActivityController<TabHostActivity> startApp() throws Exception {
		Intent intent = AppFlow.launcher();
		long end = System.nanoTime() + 30_000_000_000L;
		while (System.nanoTime() < end) {
			if (intent != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
				if (type == TabHostActivity.class) {
					TestSupport.waitFor(() -> true);
					@SuppressWarnings("unchecked")
					ActivityController<TabHostActivity> tabs = (ActivityController<TabHostActivity>) screen;
					return tabs;
				}
			}
			TestSupport.waitFor(() -> true);
			Thread.sleep(20);
			intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		throw new AssertionError("the tabs were not reached");
	}

	/** Starts the app and opens the settings through the More menu. */
	static ActivityController<SettingsActivity> openSettings() throws Exception {
		ActivityController<TabHostActivity> tabs = startApp();
		shadowOf(tabs.get()).clickMenuItem(101);
		tabs.pause().stop();
		MoreActivity more = open(MoreActivity.class).get();
		more.findViewById(R.id.btSettings).performClick();
		return open(SettingsActivity.class);
	}

	/** Waits for the app to start an activity and checks it is of the given type. */
	static Intent nextStarted(Class<? extends Activity> type) throws Exception {
		Intent started = AppFlow.nextIntent();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Waits for the app to start an activity of the given type and shows it. */
	static <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
		ActivityController<T> screen = Robolectric.buildActivity(type, nextStarted(type)).setup();
		screens.add(screen);
		TestSupport.waitFor(() -> true);
		return screen;
	}

	/** Destroys the screens that finished, as a device does (they unregister their callbacks). */
	static void closeFinished() throws Exception {
		TestSupport.waitFor(() -> true);
		for (ActivityController<?> screen : screens) {
			if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}

	/** The message of an alert dialog as it shows. */
	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
