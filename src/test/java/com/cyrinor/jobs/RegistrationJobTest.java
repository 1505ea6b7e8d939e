/*
 * Drives the login screen through registration against the server from ServerTestBase, using
 * AppFlow to set the SIM's operator, start screens and press buttons. The small helpers type into
 * FlagView fields, open and read the operator dialog and pick its rows, so each test reads as the
 * steps a user takes. Some tests point Constants at a dead base URL to check that a failed request
 * leaves Continue enabled. They then point it back at the server to show that Continue still leads
 * to the tabs.
 */
package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.LoginActivityV3;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;
import com.cyrinor.server.ShopServer;
import com.cyrinor.server.ShopStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: registration on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest extends ServerTestBase {


	@Test
	public void registrationChecksNumberCreatesAccountAndOpensTabs() throws Exception {
		AppFlow.sim("26207", "Nordfunk");
		LoginActivityV3 login = AppFlow.toLogin();
		type(login, R.id.flagNumber, "0151 1234567");
		type(login, R.id.flagNumber2, "0151 1234567");
		AlertDialog operators = operators(login);
		// With a Nordfunk SIM, the first list holds only the entry that opens the full list and
		// the SIM's own operator.
		assertEquals(Arrays.asList("Show all operators", "Nordfunk"), rows(operators));
		pick(operators, "Show all operators");
		operators = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Nordfunk", "Talkfix", "Weltmobil"), rows(operators));
		pick(operators, "Talkfix");
		assertEquals("Talkfix", ((FlagView) login.findViewById(R.id.flagOperator)).getText());
		final SharedPreferences global = login.getSharedPreferences("pref_global", 0);
		// Continue is pressed only after prefs_topup_possible turns true in pref_global.
		TestSupport.waitFor(() -> global.getBoolean("prefs_topup_possible", false));

		AppFlow.click(login, "Continue");
		TabHostActivity tabs = AppFlow.next(TabHostActivity.class);
		// After Continue, the typed national number is shown in international form.
		assertEquals("+491511234567", ((FlagView) login.findViewById(R.id.flagNumber)).getText());
		// The account is looked up on the server by the profile id the app stored, so both the id
		// and the token must match what the server issued.
		ShopStore.CustomerAccount account = server.customerAccounts().get(global.getString("prefs_profile_id", ""));
		assertEquals("+491511234567", account.msisdn);
		assertEquals(account.token, global.getString("prefs_profile_token", ""));
		AppFlow.leave(tabs);

		// the next start with the stored profile goes straight to the tabs
		AppFlow.toLogin();
		AppFlow.next(TabHostActivity.class);
	}

	@Test
	public void loginRefusesMissingOrDifferentNumbersNoOperatorAndInvalidNumbers() throws Exception {
		// An empty SIM gives no operator preset, so the third check stops at the operator.
		AppFlow.sim("", "");
		LoginActivityV3 login = AppFlow.toLogin();
		AppFlow.click(login, "Continue");
		assertEquals("Please enter a valid mobile number.", errorText(login));
		type(login, R.id.flagNumber, "0151 1234567");
		type(login, R.id.flagNumber2, "0151 7654321");
		AppFlow.click(login, "Continue");
		assertEquals("The two numbers differ.", errorText(login));
		type(login, R.id.flagNumber2, "0151 1234567");
		AppFlow.click(login, "Continue");
		assertEquals("Please choose your operator.", errorText(login));

		pick(operators(login), "Nordfunk");
		type(login, R.id.flagNumber, "030 1234567");
		type(login, R.id.flagNumber2, "030 1234567");
		AppFlow.click(login, "Continue");
		// The landline number gets past the client checks and is refused with a toast instead of a
		// dialog, while the field keeps the normalized form.
		TestSupport.waitFor(() -> "Please enter a valid mobile number.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("+49301234567", ((FlagView) login.findViewById(R.id.flagNumber)).getText());
		assertTrue(login.findViewById(R.id.btShowBalance).isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void failedNumberCheckLeavesContinueUsable() throws Exception {
		LoginActivityV3 login = nordfunkNumberTyped();
		Constants.setAPI_BASE_URL_NEW(TestSupport.deadBaseUrl());
		AppFlow.click(login, "Continue");
		// OK on the error dialog must leave Continue enabled for another try.
		AppFlow.press(AppFlow.dialog(login, "dialogError"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.findViewById(R.id.btShowBalance).isEnabled());

		Constants.setAPI_BASE_URL_NEW(server.getBaseUrl());
		AppFlow.click(login, "Continue");
		AppFlow.next(TabHostActivity.class);
	}

	@Test
	public void failedAccountRequestLeavesContinueUsable() throws Exception {
		LoginActivityV3 login = nordfunkNumberTyped();
		final SharedPreferences global = login.getSharedPreferences("pref_global", 0);
		TestSupport.waitFor(() -> global.getBoolean("prefs_topup_possible", false));
		// the server holds the number check until the app points at no server: the account request finds none
		Field store = ShopServer.class.getDeclaredField("mStore");
		store.setAccessible(true);
		// Holding the monitor of the server's private mStore field stalls the server thread named
		// ShopServer.
		synchronized (store.get(server)) {
			AppFlow.click(login, "Continue");
			// Waiting until that thread is BLOCKED makes sure the number check has reached the
			// server before the base URL changes. Switching earlier would send the check itself to
			// the dead URL.
			TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().equals("ShopServer") && t.getState() == Thread.State.BLOCKED));
			Constants.setAPI_BASE_URL_NEW(TestSupport.deadBaseUrl());
		}
		// Once the lock is released, the check is answered and the account request goes to the
		// dead URL, which brings up the error dialog.
		AppFlow.press(AppFlow.dialog(login, "dialogError"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.findViewById(R.id.btShowBalance).isEnabled());

		Constants.setAPI_BASE_URL_NEW(server.getBaseUrl());
		AppFlow.click(login, "Continue");
		AppFlow.next(TabHostActivity.class);
	}

	/** A Nordfunk SIM's login screen with the number typed twice and Nordfunk picked. */
	private static LoginActivityV3 nordfunkNumberTyped() throws Exception {
		AppFlow.sim("26207", "Nordfunk");
		LoginActivityV3 login = AppFlow.toLogin();
		type(login, R.id.flagNumber, "0151 1234567");
		type(login, R.id.flagNumber2, "0151 1234567");
		pick(operators(login), "Nordfunk");
		return login;
	}

	private static void type(LoginActivityV3 login, int flag, String text) {
		((FlagView) login.findViewById(flag)).getCurrentEditText().setText(text);
	}

	private static String errorText(LoginActivityV3 login) throws Exception {
		// Reads the message of the dialog fragment tagged dialogError.
		return shadowOf(AppFlow.dialog(login, "dialogError")).getMessage().toString();
	}

	private static AlertDialog operators(LoginActivityV3 login) throws Exception {
		((FlagView) login.findViewById(R.id.flagOperator)).getCurrentText().performClick();
		// The condition is already true, so this only lets waitFor's own processing run before the
		// latest dialog is read.
		TestSupport.waitFor(() -> true);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> rows(AlertDialog dialog) {
		ListView list = dialog.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter and read through its textDialog view, so the list
			// order is the adapter order.
			rows.add(((CheckedTextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textDialog)).getText().toString());
		}
		return rows;
	}

	private static void pick(AlertDialog dialog, String row) throws Exception {
		// The row is found by its text.
		shadowOf(dialog.getListView()).performItemClick(rows(dialog).indexOf(row));
		TestSupport.waitFor(() -> true);
	}
}
