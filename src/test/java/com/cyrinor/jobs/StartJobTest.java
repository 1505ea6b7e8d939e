/*
 * Starts the app from SplashActivity as the launcher would, against the ServerTestBase server or a
 * local HttpServer. It follows the app through loading, the start image, login, version info, the
 * PIN lock and start failures. Two tests hold the monitor of the server's private mStore to stall
 * a request at a chosen moment. Three tests call the JSON binding, the envelope parser and
 * GetShopCommand directly on fixed text, without the server. The pinDialog and enterPin helpers
 * find the PIN dialog once it shows and submit a value through it.
 */
package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.peaches.commands.GetShopCommand;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.peaches.jsonprocessor.ResponseParser;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.entities.backend.customeraccount.VerifyMSISDNResponse;
import com.cyrinor.main.entities.backend.order.OrderDetails;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.DebugLoginActivity;
import com.cyrinor.main.gui.start.LoginActivityV3;
import com.cyrinor.main.gui.start.StartMessageActivity;
import com.cyrinor.ServerTestBase;
import com.cyrinor.server.ShopServer;
import com.cyrinor.server.ShopStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Jobs 1-4 of the start: loading, start image, start failures, version info, PIN lock. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends ServerTestBase {


	@Test
	public void startLoadsDataShowsStartImageOnceAndOpensLogin() throws Exception {
		SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
		StartMessageActivity message = AppFlow.next(StartMessageActivity.class);
		// When loading is done, the splash shows 100%, and products and shop are held in
		// GlobalDataHolder.
		assertEquals("100%", ((TextView) splash.findViewById(R.id.tvPercentage)).getText().toString());
		assertNotNull(GlobalDataHolder.getAvailableProducts().get("TALKFIX_15"));
		assertEquals("cyrinor", GlobalDataHolder.getShop());

		final ImageView image = (ImageView) message.findViewById(R.id.imageStartMessage);
		// The image loads asynchronously, so the click waits for its drawable.
		TestSupport.waitFor(() -> image.getDrawable() != null);
		image.performClick();
		Intent link = shadowOf(message).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.getBaseUrl() + "/page/info", link.getDataString());
		AppFlow.click(message, "Continue");
		DebugLoginActivity debug = AppFlow.next(DebugLoginActivity.class);
		// The debug login screen finishes at once and hands on to the login screen.
		assertTrue(debug.isFinishing());
		LoginActivityV3 login = AppFlow.next(LoginActivityV3.class);
		assertEquals("Welcome", ((TextView) login.findViewById(R.id.tvWelcome)).getText().toString());

		// the image was seen: the next start goes straight on
		AppFlow.start(SplashActivity.class, AppFlow.launcher());
		message = AppFlow.next(StartMessageActivity.class);
		// On the second start the message screen finishes at once, because the image was seen.
		assertTrue(message.isFinishing());
		AppFlow.next(DebugLoginActivity.class);
	}

	@Test
	public void businessErrorShowsCustomerMessageAndCancelCloses() throws Exception {
		// Port 0 lets the system choose a free port. The handler answers every path with status
		// 200 and a body carrying a business error code.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			byte[] body = ("{\"statusCode\":\"SHOP_MAINTENANCE\",\"statusCodeNumeric\":6020,\"message\":\"maintenance\","
					+ "\"customerMessage\":{\"en\":\"The shop is closed for maintenance.\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		failing.start();
		try {
			Constants.setAPI_BASE_URL_NEW("http://127.0.0.1:" + failing.getAddress().getPort());
			SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
			AlertDialog dialog = AppFlow.dialog(splash, "dialogError");
			// The English customer message is shown with the numeric status code in parentheses.
			assertEquals("The shop is closed for maintenance. (6020)", shadowOf(dialog).getMessage().toString());
			AppFlow.press(dialog, AlertDialog.BUTTON_NEGATIVE);
			TestSupport.waitFor(splash::isFinishing);
		} finally {
			// The server is stopped in finally so the port is released even when an assertion
			// fails.
			failing.stop(0);
		}
	}

	@Test
	public void backWhileTheShopLoadsLeavesTheAnswerUnused() throws Exception {
		Field store = ShopServer.class.getDeclaredField("mStore");
		store.setAccessible(true);
		Thread request;
		// the server holds the shop request until the splash is gone
		synchronized (store.get(server)) {
			SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
			splash.onBackPressed();
			AppFlow.leave(splash);
			assertTrue(splash.isDestroyed());
			// The lock keeps the request thread waiting, and it is found by the ContentManager
			// class name in its stack.
			request = Thread.getAllStackTraces().entrySet().stream()
					.filter(e -> Arrays.toString(e.getValue()).contains(ContentManager.class.getName())).findFirst().get().getKey();
		}
		// After the lock is released, the answer arrives for a destroyed splash. Joining for up to
		// 20 s waits for it before checking that nothing was stored or started.
		request.join(20000);
		TestSupport.waitFor(() -> true);
		assertNull(GlobalDataHolder.getShopResponse());
		assertNull(shadowOf(AppFlow.app()).getNextStartedActivity());
	}

	@Test
	public void airplaneModeShowsAirplaneDialogWhoseYesCloses() throws Exception {
		// Airplane mode is switched on through Settings.Global before the splash starts.
		Settings.Global.putInt(AppFlow.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
		AlertDialog dialog = AppFlow.dialog(splash, "dialogNotification");
		assertEquals("Airplane mode", shadowOf(dialog).getTitle().toString());
		AppFlow.press(dialog, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(splash::isFinishing);
	}

	@Test
	public void versionInfoShowsOncePerVersion() throws Exception {
		String[][] texts = {{"app_0.0.1_generalinformation_title", "News"}, {"app_0.0.1_generalinformation_text", "New in this version"},
				{"app_infoheadline_android_1.0", "Version 1.0"}, {"app_infotext_android_1.0", "Top up faster."}};
		for (String[] t : texts) {
			// The value serverText returns replaces the default text in t[1]. The finally block
			// writes those values back, so each key ends with what serverText returned.
			t[1] = AppFlow.serverText(server, t[0], t[1]);
		}
		try {
			SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
			AlertDialog dialog = AppFlow.dialog(splash, "info_dialog");
			assertEquals("Version 1.0", shadowOf(dialog).getTitle().toString());
			assertEquals("Top up faster.", shadowOf(dialog).getMessage().toString());
			AppFlow.press(dialog, AlertDialog.BUTTON_POSITIVE);
			AppFlow.next(StartMessageActivity.class);
			// Pressing OK stores the version shown, and that stored value keeps the dialog away at
			// the next start.
			assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(splash).getString("prefs_last_info_dialog_version", ""));

			splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
			AppFlow.next(StartMessageActivity.class);
			assertNull(splash.getSupportFragmentManager().findFragmentByTag("info_dialog"));
		} finally {
			for (String[] t : texts) {
				AppFlow.serverText(server, t[0], t[1]);
			}
		}
	}

	@Test
	public void pinLockAsksForPinCountsWrongTriesAndLetsTheRightOneIn() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).edit().putString("prefs_pin_code", "4711").commit();
		SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
		Dialog pin = pinDialog();
		enterPin(pin, "1234");
		assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
		TextView tries = (TextView) pin.findViewById(R.id.tvMessage);
		// One wrong entry out of three tries leaves 2.
		assertEquals("Wrong PIN. 2 attempts left.", tries.getText().toString());
		assertTrue(tries.isShown());
		enterPin(pin, "4711");
		assertFalse(pin.isShowing());
		AppFlow.next(StartMessageActivity.class);
		// The right PIN sets the try count back to 3.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(splash).getInt("prefs_pin_input_count", 0));
	}

	@Test
	public void thirdWrongPinDeletesTheDataAndRestarts() throws Exception {
		// The account is registered first, so its deletion after the third wrong PIN can be seen
		// on the server.
		ShopStore.CustomerAccount account = AppFlow.registered(server, "+4915112345678", "nordfunk", "26207", "Nordfunk");
		PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).edit().putString("prefs_pin_code", "4711").commit();
		SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
		Dialog pin = pinDialog();
		enterPin(pin, "0000");
		enterPin(pin, "0000");
		assertEquals("Wrong PIN. 1 attempts left.", ((TextView) pin.findViewById(R.id.tvMessage)).getText().toString());
		enterPin(pin, "0000");
		// The third wrong PIN restarts the splash, drops the number from the server account,
		// removes the stored PIN and clears the profile id.
		AppFlow.next(SplashActivity.class);
		TestSupport.waitFor(() -> !account.msisdns.contains("+4915112345678"));
		TestSupport.waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).contains("prefs_pin_code"));
		assertEquals("", AppFlow.app().getSharedPreferences("pref_global", 0).getString("prefs_profile_id", ""));
	}

	@Test
	public void pinCancelClosesTheApp() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).edit().putString("prefs_pin_code", "4711").commit();
		SplashActivity splash = AppFlow.start(SplashActivity.class, AppFlow.launcher());
		pinDialog().findViewById(R.id.btCancel).performClick();
		assertTrue(splash.isFinishing());
		// Cancel finishes the splash without starting another screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void answersBindBoxedFlagsAndListsOfAnyListType() throws Exception {
		VerifyMSISDNResponse number = new JSONProcessor<VerifyMSISDNResponse>(VerifyMSISDNResponse.class)
				.startProcessing("{\"normalizedMsisdn\":\"+491511234567\",\"valid\":true}");
		// "valid" binds into a Boolean object.
		assertEquals(Boolean.TRUE, number.isValid());
		OrderDetails order = new JSONProcessor<OrderDetails>(OrderDetails.class)
				.startProcessing("{\"orderId\":\"7\",\"products\":[{\"productCode\":\"TALKFIX_15\"}]}");
		// "products" binds as a list of objects, each carrying its productCode.
		assertEquals("TALKFIX_15", order.getProducts().get(0).getProductCode());
	}

	@Test
	public void envelopeWithoutItsContentKeyGivesEmptyContent() throws Exception {
		// When "return" is missing from the envelope, or the content key is null, the parsed
		// content is the empty string.
		assertEquals("", ResponseParser.parseResponse(null, "{\"getShops\":{}}", "return"));
		assertEquals("", ResponseParser.parseResponse(null, "{\"getShops\":{\"return\":{}}}", null));
	}

	@Test
	public void shopValuesKeepTheWordShops() throws Exception {
		GetShopCommand command = new GetShopCommand(AppFlow.app()) {
			@Override
			public void requestDataOnline() {
				// requestDataOnline is replaced so that execute parses this fixed stream instead
				// of calling the server.
				resultStream = new ByteArrayInputStream(("{\"statusCode\":\"STATUS_OK\",\"statusCodeNumeric\":0,\"message\":\"ok\","
						+ "\"shops\":[{\"code\":\"cyrinor\",\"name\":\"Cyrinor shops\"}]}").getBytes(StandardCharsets.UTF_8));
			}
		};
		command.execute();
		// The shop's name keeps the word "shops" when parsed.
		assertEquals("Cyrinor shops", command.getResult().getResult().get(0).getName());
	}

	private static Dialog pinDialog() throws Exception {
		// The latest dialog may be a different one. Only a showing dialog that holds the flagPin
		// view counts as the PIN dialog.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.flagPin) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void enterPin(Dialog pin, String value) throws Exception {
		((FlagView) pin.findViewById(R.id.flagPin)).getCurrentEditText().setText(value);
		((Button) pin.findViewById(R.id.btLogin)).performClick();
		// Lets the click's work run before the caller reads the dialog or a toast.
		TestSupport.waitFor(() -> true);
	}
}
