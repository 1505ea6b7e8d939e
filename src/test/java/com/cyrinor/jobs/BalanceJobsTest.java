/*
 * Drives the Balance tab through the real launch path: AppFlow registers an account on the
 * replacement server and launches the app through to TabHostActivity. Each test then fills the
 * login form, switches tabs, or pauses and resumes, while TestSupport.waitFor idles the main
 * looper until the expected fragment, view state or BalanceHelper value appears. Balances and
 * passwords live on the server's ProviderAccount objects, which setUp and the tests change in
 * place. Login state lives in the default SharedPreferences, which verified fills so that the
 * login can be skipped. The server keeps balances in cents and the views show units, so 1250
 * appears as 12.5.
 */
package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.balance.BalanceFragment;
import com.cyrinor.main.gui.balance.custom.BalanceClockView;
import com.cyrinor.main.gui.balance.custom.BalanceView;
import com.cyrinor.main.gui.charging.ChargingOverviewFragment;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.main.gui.start.WebLoginFragment;
import com.cyrinor.main.gui.start.WebPageProviderActivity;
import com.cyrinor.ServerTestBase;
import com.cyrinor.server.ShopStore.ProviderAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The balance jobs: the provider login on the Balance tab, the Balance tab itself, each started the
 * way a user starts the app (launcher, splash, login screen, tabs) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceJobsTest extends ServerTestBase {

	/**
	 * Read again in every setUp, because the Application, and with it the preferences, is new for
	 * each test.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Clears the dialogs recorded by earlier tests, so latestDialog only sees dialogs from
		// this test.
		ShadowAlertDialog.reset();
		// Changes the server's account objects in place; account fails the test at once if the
		// server does not know the number.
		account("+4915112345678").balance = 1250;
		account("+4915112345678").password = "nord1234";
		account("+4917612345678").balance = 320;
	}

	/** Adds what a successful provider login of a nordfunk number writes, the last reload a minute ago. */
	static void verified(SharedPreferences prefs, String number, String password) {
		// These are the keys a successful login writes, so the app opens the tab on the balance
		// instead of the login form. commit writes them synchronously, so they are in place before
		// the launch.
		prefs.edit().putString("prefs_login_username", number).putString("prefs_login_password", password)
				.putBoolean("prefs_obi_verified", true).putBoolean("prefs_charge_only", false)
				.putFloat("prefs_current_balance", 1250f).putString("prefs_current_balance_currency", "\u20AC")
				.putLong("prefs_last_balance_reload", System.currentTimeMillis() - 60000).commit();
	}

	/** The fragment the tabs show now. */
	static Fragment shownFragment(TabHostActivity tabs) {
		// The tabs place each tab's fragment in android.R.id.content, so this returns whichever
		// tab fragment is showing, or null before one is attached.
		return tabs.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Waits until the Top-up tab shows its products (leaving it while they load is another job). */
	static void topUpTabLoaded(final TabHostActivity tabs) throws Exception {
		// Requires the product grid to hold at least one item, so the test switches away only
		// after the products have finished loading.
		TestSupport.waitFor(() -> shownFragment(tabs) instanceof ChargingOverviewFragment && tabs.findViewById(R.id.gvProducts) != null
				&& ((GridView) tabs.findViewById(R.id.gvProducts)).getAdapter().getCount() > 0);
	}

	private static FlagView flag(TabHostActivity tabs, int id) {
		return (FlagView) tabs.findViewById(id);
	}

	private static void click(TabHostActivity tabs, int id) {
		tabs.findViewById(id).performClick();
	}

	private static AlertDialog latestDialog() throws Exception {
		// ProgressDialog is a subclass of AlertDialog. A loading spinner shown first would
		// otherwise be taken as the result, so the wait skips it until a real dialog is the
		// latest.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Finds the server's account object by number; an unknown number fails with the number as the
	 * message.
	 */
	private ProviderAccount account(String number) {
		for (ProviderAccount a : server.providerAccounts()) {
			if (a.number.equals(number)) {
				return a;
			}
		}
		throw new AssertionError(number);
	}

	@Test
	public void balanceLoginWithTheNumberShowsTheBalance() throws Exception {
		// For this operator the form shows the number and hides the username field, as the
		// assertions below check.
		AppFlow.registered(server, "+4915112345678", "nordfunk", "26207", "Nordfunk");
		final TabHostActivity tabs = AppFlow.toTabs(AppFlow.launcher());

		TestSupport.waitFor(() -> tabs.findViewById(R.id.llUserData).getVisibility() == View.VISIBLE);
		assertTrue(shownFragment(tabs) instanceof WebLoginFragment);
		assertEquals(View.GONE, tabs.findViewById(R.id.flagUsername).getVisibility());
		assertEquals("+4915112345678", flag(tabs, R.id.flagNumber).getText());
		// An empty password is answered with a toast that is checked at once, without waiting, so
		// no server round trip is involved.
		click(tabs, R.id.btWebLogin);
		assertEquals(StringUtil.getInstance().getString("app_0_enter_password"), ShadowToast.getTextOfLatestToast());

		flag(tabs, R.id.flagPassword).getCurrentEditText().setText("wrong");
		click(tabs, R.id.btWebLogin);
		// The wrong password is refused by the server with code 6027; the dialog shows the app's
		// string for that code.
		AlertDialog error = latestDialog();
		assertEquals(StringUtil.getInstance().getString("6027"), shadowOf(error).getMessage());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once the error is dismissed, nothing is marked verified and the login button is still
		// shown, so the user can try again.
		assertFalse(prefs.getBoolean("prefs_obi_verified", false));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.btWebLogin).getVisibility());

		flag(tabs, R.id.flagPassword).getCurrentEditText().setText("nord1234");
		click(tabs, R.id.btWebLogin);
		// A successful login swaps the tab to BalanceFragment; the account's 1250 cents show as
		// 12.5.
		TestSupport.waitFor(() -> shownFragment(tabs) instanceof BalanceFragment && tabs.findViewById(R.id.balance) != null);
		assertTrue(prefs.getBoolean("prefs_obi_verified", false));
		assertEquals(12.5, ((BalanceView) tabs.findViewById(R.id.balance)).getBalance(), 0.001);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.llBalanceContainer).getVisibility());
	}

	@Test
	public void loginNameFormAsksForTheNameAndOpensTheRegistrationPage() throws Exception {
		// This operator shows the username field as well, so a password alone is rejected with the
		// enter-username toast.
		AppFlow.registered(server, "+4916098765432", "weltmobil", "26203", "Weltmobil");
		final TabHostActivity tabs = AppFlow.toTabs(AppFlow.launcher());
		TestSupport.waitFor(() -> tabs.findViewById(R.id.llUserData).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.flagUsername).getVisibility());

		flag(tabs, R.id.flagPassword).getCurrentEditText().setText("welt5678");
		click(tabs, R.id.btWebLogin);
		assertEquals(StringUtil.getInstance().getString("app_0_enter_username"), ShadowToast.getTextOfLatestToast());

		// Go to web page: the registration URL of the operator, back and forward follow the history.
		click(tabs, R.id.btGotoWebPage);
		WebPageProviderActivity web = AppFlow.next(WebPageProviderActivity.class);
		WebView webView = (WebView) web.findViewById(R.id.web);
		String register = server.getBaseUrl() + "/page/register-weltmobil";
		assertEquals(register, shadowOf(webView).getLastLoadedUrl());
		View back = web.findViewById(R.id.back);
		assertFalse(back.isEnabled());
		// The shadow WebView does not navigate, so the test pushes the history by hand. It then
		// calls the client's doUpdateVisitedHistory so that the activity refreshes its back and
		// forward buttons.
		shadowOf(webView).pushEntryToHistory(register);
		shadowOf(webView).pushEntryToHistory(server.getBaseUrl() + "/page/next");
		shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, server.getBaseUrl() + "/page/next", false);
		assertTrue(back.isEnabled());
		back.performClick();
		// After the back click, the callback is fired again for the first page. The expected state
		// is one goBack call, forward enabled and back disabled.
		shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, register, false);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(web.findViewById(R.id.forward).isEnabled());
		assertFalse(back.isEnabled());
		// Closing the web page and returning lets the login continue on the same TabHostActivity.
		web.finish();
		AppFlow.back();

		flag(tabs, R.id.flagUsername).getCurrentEditText().setText("welt.kunde");
		click(tabs, R.id.btWebLogin);
		TestSupport.waitFor(() -> shownFragment(tabs) instanceof BalanceFragment && tabs.findViewById(R.id.balance) != null);
		// 7.05 is the server's stored balance for this account, which setUp leaves unchanged.
		assertEquals(7.05, ((BalanceView) tabs.findViewById(R.id.balance)).getBalance(), 0.001);
		// The typed username, not the phone number, is stored as the login name.
		assertEquals("welt.kunde", prefs.getString("prefs_login_username", null));
	}

	@Test
	public void unsupportedOperatorTurnsTheBalanceTabToTopUpOnly() throws Exception {
		AppFlow.registered(server, "+4915212345678", "talkfix", "26202", "Talkfix");
		// The flag starts false so that the test can see the app set it later on.
		prefs.edit().putBoolean("prefs_charge_only", false).commit();
		final TabHostActivity tabs = AppFlow.toTabs(AppFlow.launcher());
		topUpTabLoaded(tabs);

		// The operator list does not load: only the top-up button shows, no login form.
		Constants.setAPI_BASE_URL_NEW(TestSupport.deadBaseUrl());
		tabs.getSupportActionBar().setSelectedNavigationItem(0);
		TestSupport.waitFor(() -> tabs.findViewById(R.id.llFlags) != null && tabs.findViewById(R.id.llFlags).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tabs.findViewById(R.id.llUserData).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.btCharge).getVisibility());

		// The server address is restored before the top-up tap, so the Top-up tab can load its
		// products.
		Constants.setAPI_BASE_URL_NEW(server.getBaseUrl());
		// Top up (top-up only) opens the Top-up tab.
		click(tabs, R.id.btCharge);
		topUpTabLoaded(tabs);
		tabs.getSupportActionBar().setSelectedNavigationItem(0);
		// On the second visit to the Balance tab the operator list loads, and the tab shows only
		// the charge-only text.
		TestSupport.waitFor(() -> shownFragment(tabs) instanceof BalanceFragment && tabs.findViewById(R.id.tvChargeOnly) != null
				&& tabs.findViewById(R.id.tvChargeOnly).getVisibility() == View.VISIBLE);
		assertEquals(StringUtil.getInstance().getString("app_0.1_gutigsResultCode4"),
				((TextView) tabs.findViewById(R.id.tvChargeOnly)).getText().toString());
		// All three balance displays are hidden in charge-only mode.
		for (int id : new int[] {R.id.balance, R.id.clock, R.id.llBalanceTacho}) {
			assertEquals(View.GONE, tabs.findViewById(id).getVisibility());
		}
		// The charge-only state is both stored in preferences and held by the activity.
		assertTrue(prefs.getBoolean("prefs_charge_only", false));
		assertTrue(tabs.isChargeOnly());
	}

	@Test
	public void balanceTabShowsTheChosenDisplayOperatorLogoAndAd() throws Exception {
		AppFlow.registered(server, "+4915112345678", "nordfunk", "26207", "Nordfunk");
		verified(prefs, "+4915112345678", "nord1234");
		// With prefs_balance_type 2, the test expects the tacho display and expects the plain and
		// clock views to be gone.
		prefs.edit().putInt("prefs_balance_type", 2).commit();
		// verified stored 1250, so reaching 18.75 shows that the launch fetched the new server
		// value.
		account("+4915112345678").balance = 1875;
		final TabHostActivity tabs = AppFlow.toTabs(AppFlow.launcher());

		TestSupport.waitFor(() -> BalanceHelper.currentBalance == 18.75 && tabs.findViewById(R.id.llBalanceContainer).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.llBalanceTacho).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.balance).getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.clock).getVisibility());
		assertEquals("+4915112345678", flag(tabs, R.id.flagNumber).getText());
		assertEquals("Nordfunk", flag(tabs, R.id.flagOperator).getText());
		final ImageView logo = (ImageView) flag(tabs, R.id.flagOperator).findViewById(R.id.ivFlagImage);
		final ImageView ad = (ImageView) tabs.findViewById(R.id.adimage);
		// The operator logo and the ad image arrive asynchronously, so the test waits for both
		// before clicking.
		TestSupport.waitFor(() -> logo.getDrawable() != null && ad.getDrawable() != null);

		ad.performClick();
		// The ad opens its link through an ACTION_VIEW intent for the server's ad page.
		Intent link = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.getBaseUrl() + "/page/ad", link.getDataString());
	}

	@Test
	public void balanceReloadsOnResumeOnlyWhenTheLastReloadIsOlderThanThirtySeconds() throws Exception {
		AppFlow.registered(server, "+4917612345678", "nordfunk", "26207", "Nordfunk");
		verified(prefs, "+4917612345678", "funk7654");
		// With prefs_balance_type 3, the clock display is expected.
		prefs.edit().putInt("prefs_balance_type", 3).commit();
		final TabHostActivity tabs = AppFlow.toTabs(AppFlow.launcher());
		final BalanceClockView clock = (BalanceClockView) tabs.findViewById(R.id.clock);
		TestSupport.waitFor(() -> clock.getBalance() == 3.2);
		assertEquals(View.VISIBLE, clock.getVisibility());
		assertEquals(View.GONE, tabs.findViewById(R.id.balance).getVisibility());

		// The server balance changes, but a resume within thirty seconds of the last reload must
		// not fetch it, so both the reload time and the shown 3.2 stay as they were.
		account("+4917612345678").balance = 990;
		long lastReload = prefs.getLong("prefs_last_balance_reload", 0);
		AppFlow.pauseAndResume();
		assertEquals(lastReload, prefs.getLong("prefs_last_balance_reload", 0));
		assertEquals(3.2, clock.getBalance(), 0.001);

		// Back-dating the last reload to 31 seconds ago crosses the 30-second limit. The next
		// resume then reloads and shows 9.9, while preferences hold 990.
		prefs.edit().putLong("prefs_last_balance_reload", System.currentTimeMillis() - 31000).commit();
		AppFlow.pauseAndResume();
		TestSupport.waitFor(() -> clock.getBalance() == 9.9);
		assertEquals(990f, prefs.getFloat("prefs_current_balance", 0), 0.001);
	}

	@Test
	public void failedReloadShowsTheErrorAndAWrongPasswordLeadsBackToTheLoginForm() throws Exception {
		AppFlow.registered(server, "+4915112345678", "nordfunk", "26207", "Nordfunk");
		verified(prefs, "+4915112345678", "nord1234");
		final TabHostActivity tabs = AppFlow.toTabs(AppFlow.launcher());
		TestSupport.waitFor(() -> BalanceHelper.currentBalance == 12.5);

		// A dead base URL and a reload time of 0 force a reload on resume that fails; the dialog
		// carries the app's string for code 1202.
		Constants.setAPI_BASE_URL_NEW(TestSupport.deadBaseUrl());
		prefs.edit().putLong("prefs_last_balance_reload", 0).commit();
		AppFlow.pauseAndResume();
		AlertDialog error = latestDialog();
		assertEquals(StringUtil.getInstance().getString("1202"), shadowOf(error).getMessage());
		error.dismiss();
		// A network failure leaves the Balance tab showing.
		assertTrue(shownFragment(tabs) instanceof BalanceFragment);

		// Reset so that latestDialog does not return the dismissed network-error dialog.
		ShadowAlertDialog.reset();
		Constants.setAPI_BASE_URL_NEW(server.getBaseUrl());
		// A changed server password makes the stored credentials wrong. The reload gets 6027, the
		// tab falls back to the login form and the stored password becomes empty.
		account("+4915112345678").password = "changed";
		prefs.edit().putLong("prefs_last_balance_reload", 0).commit();
		AppFlow.pauseAndResume();
		error = latestDialog();
		assertEquals(StringUtil.getInstance().getString("6027"), shadowOf(error).getMessage());
		TestSupport.waitFor(() -> shownFragment(tabs) instanceof WebLoginFragment);
		assertEquals("", prefs.getString("prefs_login_password", null));
	}

	@Test
	public void balanceRequestWithANonAsciiPasswordReachesTheServer() throws Exception {
		AppFlow.registered(server, "+4915112345678", "nordfunk", "26207", "Nordfunk");
		// The password holds a non-ASCII character both in preferences and on the server. The
		// balance 43.21 (4321 cents) appears only if the server accepts the password as sent.
		verified(prefs, "+4915112345678", "n\u00F6rd1234");
		account("+4915112345678").password = "n\u00F6rd1234";
		account("+4915112345678").balance = 4321;
		AppFlow.toTabs(AppFlow.launcher());
		TestSupport.waitFor(() -> BalanceHelper.currentBalance == 43.21);
	}
}
