/*
 * Tests the settings screen for a user registered with a given operator's SIM and reached through
 * More; PinTest uses openSettings too. Each choice is checked in the default shared preferences
 * and by its effect elsewhere: the balance display on the balance tab, and the tracking switch by
 * counting the INFO lines the PIWIK tracker logs. The delete-all-data dialog is checked for both
 * answers against the test server's customer accounts, the stored login, favourites, a cached
 * history file and the restart intent.
 */
package com.cyrinor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.peaches.commands.GetTransactionHistoryCommand;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.more.SettingsActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings: balance display, tracking switch and deleting all data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestBase {

	private static final String NUMBER = "+4915112345678";
	/**
	 * The test server keeps the customer account under CA followed by the number, so ACCOUNT is
	 * CA+4915112345678; the failed-delete test also expects it as prefs_profile_id.
	 */
	private static final String ACCOUNT = "CA" + NUMBER;

	/** A user registered with the SIM of the operator starts the app and opens the settings through the More menu. */
	static SettingsActivity openSettings(String operator, String sim, String simName) throws Exception {
		// The user is registered first; login then leads to the tabs, where options item 101 opens
		// More.
		AppFlow.registered(server, NUMBER, operator, sim, simName);
		AppFlow.toLogin();
		shadowOf(AppFlow.next(TabHostActivity.class)).clickMenuItem(101);
		AppFlow.next(MoreActivity.class).findViewById(R.id.btSettings).performClick();
		return AppFlow.next(SettingsActivity.class);
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chosenBalanceDisplayIsStoredAndShownOnTheBalanceTab() throws Exception {
		// The flag is stored before openSettings, so it is already set when the settings screen is
		// created.
		prefs().edit().putBoolean("prefs_obi_verified", true).commit();
		SettingsActivity settings = openSettings("nordfunk", "26207", "Nordfunk");
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rgBalanceType).getVisibility());
		// radioA is checked first, matching the default 1 that the later getInt falls back to.
		assertTrue(((RadioButton) settings.findViewById(R.id.radioA)).isChecked());
		settings.findViewById(R.id.radioB).performClick();
		// Tapping radioB stores 2 under prefs_balance_type and closes the settings at once.
		assertEquals(2, prefs().getInt("prefs_balance_type", 1));
		assertTrue(settings.isFinishing());
		TabHostActivity tabs = AppFlow.next(TabHostActivity.class);
		// The tabs come back on index 0, where the tacho view is shown and both balance and clock
		// are hidden.
		assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.llBalanceTacho).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.balance).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.clock).getVisibility());
	}

	@Test
	public void balanceDisplayIsHiddenWhenTheOperatorHasNoBalanceLogin() throws Exception {
		SettingsActivity settings = openSettings("talkfix", "26202", "Talkfix");
		assertEquals(View.GONE, settings.findViewById(R.id.rgBalanceType).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.tvBalanceHeader).getVisibility());
	}

	/** How many things the tracker stand-in has recorded so far. */
	private static int recorded() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PIWIK")) {
			// Only INFO lines that start with tracked are counted, the lines the tracker writes
			// for each recorded entry; other PIWIK lines are left out.
			n += item.type == Log.INFO && item.msg.startsWith("tracked") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void trackingSwitchIsStoredAndStopsOrResumesRecording() throws Exception {
		SettingsActivity settings = openSettings("nordfunk", "26207", "Nordfunk");
		RadioButton off = (RadioButton) settings.findViewById(R.id.radio0);
		RadioButton on = (RadioButton) settings.findViewById(R.id.radio1);
		assertTrue(on.isChecked());
		off.performClick();
		assertTrue(off.isChecked() && !on.isChecked());
		// Each read defaults to the opposite of the expected value, so a key that was never stored
		// fails the check.
		assertFalse(prefs().getBoolean("default_user_prefs_tracking_on", true));
		int before = recorded();
		AppFlow.pauseAndResume();
		// With tracking off, a pause and resume records nothing.
		assertEquals(before, recorded());
		on.performClick();
		assertTrue(prefs().getBoolean("default_user_prefs_tracking_on", false));
		AppFlow.pauseAndResume();
		// Turned back on, the same pause and resume adds exactly one recorded entry.
		assertEquals(before + 1, recorded());
	}

	@Test
	public void deleteAllDataAsksFirstThenWipesEverythingAndRestarts() throws Exception {
		final SettingsActivity settings = openSettings("nordfunk", "26207", "Nordfunk");
		FavoriteUtils.getInstance(settings).addFavorite(new Favorite("Mum", "+4917612345678", GlobalDataHolder.getProvidersWithProducts().get(0)));
		// An empty file is created under the history command's name and the locale string;
		// createNewFile returns true only if the file did not exist yet.
		File cache = new File(settings.getFilesDir(), GetTransactionHistoryCommand.class.getSimpleName() + "_" + Utils.getLocaleString());
		assertTrue(cache.createNewFile());
		// The installation id is kept to show that it survives the wipe.
		String installation = prefs().getString("installation_id", "");

		// Answering No keeps the login number and the server account, and starts no activity.
		answerDeleteDialog(settings, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(NUMBER, prefs().getString("prefs_login_phone_number", ""));
		assertTrue(server.customerAccounts().get(ACCOUNT).msisdns.contains(NUMBER));
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

		answerDeleteDialog(settings, AlertDialog.BUTTON_POSITIVE);
		// Yes restarts the app at SplashActivity, with prefs_restart_app set to true.
		Intent restart = AppFlow.nextIntent(SplashActivity.class);
		assertTrue(restart.getBooleanExtra("prefs_restart_app", false));
		assertFalse(server.customerAccounts().get(ACCOUNT).msisdns.contains(NUMBER));
		assertFalse(prefs().contains("prefs_login_phone_number"));
		// The installation id is the one value that must stay the same after the wipe.
		assertEquals(installation, prefs().getString("installation_id", ""));
		assertFalse(settings.getSharedPreferences("pref_global", 0).contains("prefs_profile_id"));
		assertEquals(0, new FavoriteUtils(settings).getFavoriteCount());
		assertFalse(cache.exists());
		// The toast can come after the other checks pass, so it is waited for.
		TestSupport.waitFor(() -> "Your data has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
		// SplashActivity started with the restart intent must not finish itself at once.
		assertFalse(AppFlow.start(SplashActivity.class, restart).isFinishing());
	}

	@Test
	public void failedAccountDeleteKeepsAllDataAndSaysSo() throws Exception {
		SettingsActivity settings = openSettings("nordfunk", "26207", "Nordfunk");
		// With the account gone from the server the delete fails, and no local data may be
		// removed.
		server.customerAccounts().remove(ACCOUNT);
		answerDeleteDialog(settings, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "The data could not be deleted.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(NUMBER, prefs().getString("prefs_login_phone_number", ""));
		assertEquals(ACCOUNT, settings.getSharedPreferences("pref_global", 0).getString("prefs_profile_id", ""));
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps "delete data" and answers the question with the given button. */
	private static void answerDeleteDialog(SettingsActivity settings, int button) throws Exception {
		settings.findViewById(R.id.btDeleteData).performClick();
		// The question is shown by the dialog fragment tagged MyDialog.
		AlertDialog dialog = AppFlow.dialog(settings, "MyDialog");
		assertEquals("Delete all data stored by this app.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		TestSupport.waitFor(() -> true);
		// The half-second sleep between two waits lets real time pass before the caller checks
		// stored data and the server.
		Thread.sleep(500);
		TestSupport.waitFor(() -> true);
	}
}
