/*
 * Runs the debug build's start path against the replacement server. Each test turns the debug flag
 * on and stores the server address as the debug base URL, then launches the splash, which first
 * shows an environment dialog tagged SwitchDialog. Choosing Current continues to the start message
 * and the debug login screen. The positive choice switches to the stage address and wipes the
 * stored login. After each test the debug flag and the certificate expiry value are put back,
 * because both are static and would outlive the test.
 */
package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;

import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.web.connection.HttpsClient;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.dialog.SwitchEnvironmentDialog;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.DebugLoginActivity;
import com.cyrinor.main.gui.start.LoginActivityV3;
import com.cyrinor.main.gui.start.StartMessageActivity;
import com.cyrinor.AppFlow;
import com.cyrinor.ServerTestBase;
import com.cyrinor.TestSupport;
import com.cyrinor.server.ShopStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Job 8: the debug build's screens. */
@RunWith(RobolectricTestRunner.class)
public class DebugBuildJobTest extends ServerTestBase {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * The static expiry value as it stood when the test instance was created; releaseBuild
	 * restores it.
	 */
	private final long certificate = HttpsClient.NEXT_VALID_CERTIFICATION;

	@Before
	public void debugBuild() {
		Constants.setDEBUG(true);
		// The environment dialog shows the address stored under this key, so its title names the
		// replacement server.
		PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).edit().putString("api_base_url_debug", server.getBaseUrl()).commit();
	}

	@After
	public void releaseBuild() {
		Constants.setDEBUG(false);
		HttpsClient.NEXT_VALID_CERTIFICATION = certificate;
	}

	@Test
	public void currentEnvironmentDebugLoginSendsLogAndHandsSimToLogin() throws Exception {
		// The SIM's operator code and name; the debug screen shows them and later passes the code
		// on to the login.
		AppFlow.sim("26203", "Weltmobil");
		SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
		AlertDialog environment = AppFlow.dialog(splash, "SwitchDialog");
		assertEquals("Environment: " + server.getBaseUrl(), shadowOf(environment).getTitle().toString());
		assertEquals("Current", environment.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The negative button, labelled Current, keeps the present environment and moves on to the
		// start message.
		AppFlow.press(environment, AlertDialog.BUTTON_NEGATIVE);
		StartMessageActivity message = AppFlow.next(StartMessageActivity.class);
		AppFlow.click(message, "Continue");
		DebugLoginActivity debug = AppFlow.next(DebugLoginActivity.class);
		assertFalse(debug.isFinishing());
		assertEquals("26203", ((FlagView) debug.findViewById(R.id.flagSimOperator)).getText());
		assertEquals("Weltmobil", ((FlagView) debug.findViewById(R.id.flagSimOperatorName)).getText());
		assertNull(debug.getSupportFragmentManager().findFragmentByTag("certificates_dialog"));

		File log = new File(Environment.getExternalStorageDirectory(), "log.txt");
		AppFlow.click(debug, "Send log");
		// Send log writes log.txt to external storage first, and the file must contain the boot
		// line.
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("last boot at:"));
		// The log is offered as an ACTION_SEND wrapped in a chooser, with the file URI as its
		// stream extra.
		Intent chooser = AppFlow.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.parse("file://" + log), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// Start opens the login screen with the SIM operator code as the code extra.
		AppFlow.click(debug, "Start");
		LoginActivityV3 login = AppFlow.next(LoginActivityV3.class);
		assertEquals("26203", login.getIntent().getStringExtra("code"));
		assertEquals("Weltmobil", ((FlagView) login.findViewById(R.id.flagOperator)).getText());
	}

	@Test
	public void stageWipesDataStoresAddressAndTheLoadFails() throws Exception {
		ShopStore.CustomerAccount account = AppFlow.registered(server, "+4917612345678", "nordfunk", "26207", "Nordfunk");
		SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
		// The positive button picks the stage address; nothing answers there, so the load ends in
		// the dialogError dialog.
		AppFlow.press(AppFlow.dialog(splash, "SwitchDialog"), AlertDialog.BUTTON_POSITIVE);
		AppFlow.dialog(splash, "dialogError");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
		assertEquals("https://rest.stage.shopbackend.example", prefs.getString("api_base_url_debug", ""));
		// Switching removes the stored phone number and profile id, takes the number off the
		// server account and clears the current operator.
		assertFalse(prefs.contains("prefs_login_phone_number"));
		assertFalse(splash.getSharedPreferences("pref_global", 0).contains("prefs_profile_id"));
		assertFalse(account.msisdns.contains("+4917612345678"));
		assertNull(BalanceHelper.currentOperator);
	}

	@Test
	public void environmentDialogStillChoosesAfterTheScreenRotates() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, AppFlow.launcher()).setup();
		AppFlow.dialog(splash.get(), "SwitchDialog");
		// recreate rebuilds the activity as a rotation does. The test waits until the restored
		// dialog fragment has a callback again before using it.
		splash.recreate();
		FragmentManager fragments = splash.get().getSupportFragmentManager();
		TestSupport.waitFor(() -> fragments.findFragmentByTag("SwitchDialog") != null
				&& ((SwitchEnvironmentDialog) fragments.findFragmentByTag("SwitchDialog")).getCallback() != null);
		AlertDialog environment = AppFlow.dialog(splash.get(), "SwitchDialog");
		assertEquals("Environment: " + server.getBaseUrl(), shadowOf(environment).getTitle().toString());
		AppFlow.press(environment, AlertDialog.BUTTON_NEGATIVE);
		AppFlow.nextIntent(StartMessageActivity.class);
		// The restored dialog still moves the flow on, and it is gone once used.
		assertNull(fragments.findFragmentByTag("SwitchDialog"));
	}

	@Test
	public void certificateDialogShowsWhenDueWithinTwoMonths() throws Exception {
		// 70 days ahead lies outside the two-month window, so no dialog is expected; the later run
		// with 50 days ahead lies inside it, so certificates_dialog is added.
		HttpsClient.NEXT_VALID_CERTIFICATION = System.currentTimeMillis() + 70 * DAY;
		DebugLoginActivity debug = AppFlow.start(DebugLoginActivity.class, new Intent(AppFlow.app(), DebugLoginActivity.class));
		assertNull(debug.getSupportFragmentManager().findFragmentByTag("certificates_dialog"));
		HttpsClient.NEXT_VALID_CERTIFICATION = System.currentTimeMillis() + 50 * DAY;
		debug = AppFlow.start(DebugLoginActivity.class, new Intent(AppFlow.app(), DebugLoginActivity.class));
		assertNotNull(AppFlow.dialog(debug, "certificates_dialog"));
		assertTrue(debug.getSupportFragmentManager().findFragmentByTag("certificates_dialog").isAdded());
	}
}
