/*
 * Reaches TabHostActivity through AppFlow, from the launcher or from a widget intent carrying
 * extra_tab_to_open. It checks which fragment each tab shows and how Back moves between tabs. The
 * rating tests write prefs_rating_dialog_count and prefs_rating_dialog_should_shown straight into
 * the default shared preferences. They then restart the tabs to see whether the dialog tagged
 * rating_dialog appears and where each of its buttons leads. installViewer registers a handler for
 * one link scheme with the package manager shadow, so which link the app opens depends on what is
 * installed.
 */
package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.GridView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.gui.charging.ChargingOverviewFragment;
import com.cyrinor.main.gui.more.GiftFragment;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.main.gui.start.WebLoginFragment;
import com.cyrinor.main.gui.start.adapter.MyTabListener;
import com.cyrinor.ServerTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Job 6: the tabs; job 7: the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobTest extends ServerTestBase {


	/** A widget's start stays in the process (static fields); the next test starts from the launcher. */
	@After
	public void forgetWidgetStart() {
		SplashActivity.hasExtra = false;
	}

	@Test
	public void tabsSwitchFragmentsAndMoreOpensMoreScreen() throws Exception {
		TabHostActivity tabs = AppFlow.toTabs(server, AppFlow.launcher());
		AppFlow.click(tabs, "Top up");
		final Fragment topUp = shown(tabs);
		assertTrue(topUp instanceof ChargingOverviewFragment);
		// The Top up tab's grid fills once the products arrive, so the test waits for at least
		// one.
		TestSupport.waitFor(() -> ((GridView) topUp.getView().findViewById(R.id.gvProducts)).getCount() > 0);
		AppFlow.click(tabs, "Favourites");
		assertTrue(shown(tabs) instanceof GiftFragment);
		AppFlow.click(tabs, "Balance");
		assertTrue(shown(tabs) instanceof WebLoginFragment);
		AppFlow.click(tabs, "More");
		// More starts a separate screen instead of showing a fragment.
		assertEquals(MoreActivity.class.getName(), AppFlow.nextIntent().getComponent().getClassName());
	}

	@Test
	public void widgetTabReachesTabsThroughSplashAndBackReturnsToFirstTabThenLeaves() throws Exception {
		// The intent carries FLAG_ACTIVITY_NEW_TASK as a widget's start does, and asks for tab 2,
		// which shows the favourites.
		Intent widget = new Intent(AppFlow.app(), SplashActivity.class).putExtra("extra_tab_to_open", 2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TabHostActivity tabs = AppFlow.toTabs(server, widget);
		assertEquals(2, tabs.getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(shown(tabs) instanceof GiftFragment);
		// The first Back returns to tab 0 without finishing, and the second finishes the tabs.
		back(tabs);
		assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
		assertFalse(tabs.isFinishing());
		back(tabs);
		assertTrue(tabs.isFinishing());
	}

	/** An app that opens view links of the scheme is installed; starts that nothing handles fail. */
	private static void installViewer(ComponentName viewer, String scheme) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme(scheme);
		// The filter matches VIEW links of the scheme in the default category, which implicit
		// starts need.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(AppFlow.app().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(AppFlow.app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
		// With checking on, only the viewer installed here resolves, so the test decides which
		// link the app can open.
		shadowOf(AppFlow.app()).checkActivities(true);
	}

	@Test
	public void ratingDialogAfterNinthStartRateOpensStore() throws Exception {
		// With the count at 9, the dialog shows at this start.
		PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).edit().putInt("prefs_rating_dialog_count", 9).commit();
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyrinor.app"));
		installViewer(new ComponentName("com.store", "com.store.Details"), "market");
		TabHostActivity tabs = AppFlow.toTabs(server, AppFlow.launcher());
		AlertDialog rating = AppFlow.dialog(tabs, "rating_dialog");
		assertEquals("Do you like the app?", shadowOf(rating).getTitle().toString());
		AppFlow.press(rating, AlertDialog.BUTTON_POSITIVE);
		assertEquals(market.getData(), AppFlow.nextIntent().getData());
		// Rating switches the dialog off for good.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(tabs).getBoolean("prefs_rating_dialog_should_shown", true));
	}

	@Test
	public void ratingWithoutStoreOpensWebLinkLaterRestartsCountNeverStopsIt() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppFlow.app());
		prefs.edit().putInt("prefs_rating_dialog_count", 9).commit();
		TabHostActivity tabs = AppFlow.toTabs(server, AppFlow.launcher());
		// Only an http viewer is installed, so the app falls back to the web link.
		installViewer(new ComponentName("com.browser", "com.browser.Main"), "http");
		AppFlow.press(AppFlow.dialog(tabs, "rating_dialog"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://play.google.com/store/apps/details?id=com.cyrinor.app", AppFlow.nextIntent().getDataString());

		prefs.edit().putBoolean("prefs_rating_dialog_should_shown", true).putInt("prefs_rating_dialog_count", 9).commit();
		tabs = AppFlow.start(TabHostActivity.class, new Intent(AppFlow.app(), TabHostActivity.class));
		AlertDialog rating = AppFlow.dialog(tabs, "rating_dialog");
		// The count is set to 5 while the dialog shows, so the assertion shows Later writes 0
		// whatever count is stored.
		prefs.edit().putInt("prefs_rating_dialog_count", 5).commit();
		AppFlow.press(rating, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(rating.isShowing());
		assertEquals(0, prefs.getInt("prefs_rating_dialog_count", -1));
		// Later keeps the dialog enabled, so it can show again once the count climbs.
		assertTrue(prefs.getBoolean("prefs_rating_dialog_should_shown", false));

		prefs.edit().putInt("prefs_rating_dialog_count", 9).commit();
		tabs = AppFlow.start(TabHostActivity.class, new Intent(AppFlow.app(), TabHostActivity.class));
		AppFlow.press(AppFlow.dialog(tabs, "rating_dialog"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("prefs_rating_dialog_should_shown", true));
		prefs.edit().putInt("prefs_rating_dialog_count", 9).commit();
		tabs = AppFlow.start(TabHostActivity.class, new Intent(AppFlow.app(), TabHostActivity.class));
		// After Never, even a count of 9 no longer brings up the dialog.
		assertEquals(null, tabs.getSupportFragmentManager().findFragmentByTag("rating_dialog"));
	}

	@Test
	public void launchWithoutExtrasGivesTheTabsNoEarlierErrorCode() throws Exception {
		AppFlow.toTabs(server, AppFlow.launcher());
		// A start with errorCode 6027 comes first, so a value kept from it would show up in the
		// next start.
		AppFlow.start(TabHostActivity.class, new Intent(AppFlow.app(), TabHostActivity.class).putExtra("errorCode", 6027));
		TabHostActivity tabs = AppFlow.start(TabHostActivity.class, new Intent(AppFlow.app(), TabHostActivity.class));
		// The error code held by the tab listener is read from private fields by reflection.
		Field listener = TabHostActivity.class.getDeclaredField("mTabListener");
		listener.setAccessible(true);
		Field error = MyTabListener.class.getDeclaredField("mErrorDialogError");
		error.setAccessible(true);
		assertEquals(0, error.getInt(listener.get(tabs)));
	}

	private static Fragment shown(TabHostActivity tabs) {
		// The shown tab fragment is the one in android.R.id.content.
		return tabs.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static void back(TabHostActivity tabs) throws Exception {
		// Both key down and key up are sent, as a real press does.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.waitFor(() -> true);
	}
}
