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
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.peaches.commands.GetTransactionHistoryCommand;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.gui.more.SettingsActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings: balance display, tracking switch and deleting all data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestBase {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chosenBalanceDisplayIsStoredAndShownOnTheBalanceTab() throws Exception {
		MoreSupport.registeredUser(server);
		prefs().edit().putBoolean("prefs_obi_verified", true).commit();
		SettingsActivity settings = MoreSupport.openSettings().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rgBalanceType).getVisibility());
		assertTrue(((RadioButton) settings.findViewById(R.id.radioA)).isChecked());
		settings.findViewById(R.id.radioB).performClick();
		assertEquals(2, prefs().getInt("prefs_balance_type", 1));
		assertTrue(settings.isFinishing());
		TabHostActivity tabs = MoreSupport.open(TabHostActivity.class).get();
		assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.llBalanceTacho).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.balance).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.clock).getVisibility());
	}

	@Test
	public void balanceDisplayIsHiddenWhenTheOperatorHasNoBalanceLogin() throws Exception {
		MoreSupport.registeredUser(server, "talkfix", "26202", "Talkfix");
		SettingsActivity settings = MoreSupport.openSettings().get();
		assertEquals(View.GONE, settings.findViewById(R.id.rgBalanceType).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.tvBalanceHeader).getVisibility());
	}

	/** How many things the tracker stand-in has recorded so far. */
	private static int recorded() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PIWIK")) {
			n += item.type == Log.INFO && item.msg.startsWith("tracked") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void trackingSwitchIsStoredAndStopsOrResumesRecording() throws Exception {
		MoreSupport.registeredUser(server);
		ActivityController<SettingsActivity> settings = MoreSupport.openSettings();
		RadioButton off = (RadioButton) settings.get().findViewById(R.id.radio0);
		RadioButton on = (RadioButton) settings.get().findViewById(R.id.radio1);
		assertTrue(on.isChecked());
		off.performClick();
		assertTrue(off.isChecked() && !on.isChecked());
		assertFalse(prefs().getBoolean("default_user_prefs_tracking_on", true));
		int before = recorded();
		settings.pause().resume();
		assertEquals(before, recorded());
		on.performClick();
		assertTrue(prefs().getBoolean("default_user_prefs_tracking_on", false));
		settings.pause().resume();
		assertEquals(before + 1, recorded());
	}

	@Test
	public void deleteAllDataAsksFirstThenWipesEverythingAndRestarts() throws Exception {
		MoreSupport.registeredUser(server);
		final SettingsActivity settings = MoreSupport.openSettings().get();
		FavoriteUtils.getInstance(settings).addFavorite(new Favorite("Mum", "+4917612345678", GlobalDataHolder.getProvidersWithProducts().get(0)));
		File cache = new File(settings.getFilesDir(), GetTransactionHistoryCommand.class.getSimpleName() + "_" + Utils.getLocaleString());
		assertTrue(cache.createNewFile());
		String installation = prefs().getString("installation_id", "");

		answerDeleteDialog(settings, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MoreSupport.NUMBER, prefs().getString("prefs_login_phone_number", ""));
		assertTrue(server.customerAccounts().get(MoreSupport.ACCOUNT).msisdns.contains(MoreSupport.NUMBER));
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

		answerDeleteDialog(settings, AlertDialog.BUTTON_POSITIVE);
		Intent restart = MoreSupport.nextStarted(SplashActivity.class);
		assertTrue(restart.getBooleanExtra("prefs_restart_app", false));
		assertFalse(server.customerAccounts().get(MoreSupport.ACCOUNT).msisdns.contains(MoreSupport.NUMBER));
		assertFalse(prefs().contains("prefs_login_phone_number"));
		assertEquals(installation, prefs().getString("installation_id", ""));
		assertFalse(settings.getSharedPreferences("pref_global", 0).contains("prefs_profile_id"));
		assertEquals(0, new FavoriteUtils(settings).getFavoriteCount());
		assertFalse(cache.exists());
		TestSupport.waitFor(() -> "Your data has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Robolectric.buildActivity(SplashActivity.class, restart).setup().get().isFinishing());
	}

	@Test
	public void failedAccountDeleteKeepsAllDataAndSaysSo() throws Exception {
		MoreSupport.registeredUser(server);
		SettingsActivity settings = MoreSupport.openSettings().get();
		server.customerAccounts().remove(MoreSupport.ACCOUNT);
		answerDeleteDialog(settings, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "The data could not be deleted.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MoreSupport.NUMBER, prefs().getString("prefs_login_phone_number", ""));
		assertEquals(MoreSupport.ACCOUNT, settings.getSharedPreferences("pref_global", 0).getString("prefs_profile_id", ""));
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps "delete data" and answers the question with the given button. */
	private static void answerDeleteDialog(SettingsActivity settings, int button) throws Exception {
		settings.findViewById(R.id.btDeleteData).performClick();
		TestSupport.waitFor(() -> true);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("MyDialog")).getDialog();
		assertEquals("Delete all data stored by this app.", MoreSupport.message(dialog));
		dialog.getButton(button).performClick();
		TestSupport.waitFor(() -> true);
		Thread.sleep(500);
		TestSupport.waitFor(() -> true);
	}
}
