/*
 * Tests the PIN screen reached from the settings, with the user registered on the Nordfunk SIM by
 * openSettings before each test. save types the new PIN twice into the FlagViews and taps Save.
 * Once a PIN exists, Save and Delete open a dialog asking for the current PIN, which confirm
 * answers. Results are read from the latest toast and from prefs_pin_code in the default shared
 * preferences.
 */
package com.cyrinor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.more.PinActivity;
import com.cyrinor.main.gui.more.SettingsActivity;
import com.cyrinor.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The PIN screen: setting, changing and deleting the PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinTest extends ServerTestBase {

	private SettingsActivity settings;

	@Before
	public void openSettings() throws Exception {
		// SettingsTest's helper registers the user and walks through More to the settings.
		settings = SettingsTest.openSettings("nordfunk", "26207", "Nordfunk");
	}

	private static String storedPin() {
		// The empty default stands for no stored PIN.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("prefs_pin_code", "");
	}

	/** Opens the PIN screen from the settings. */
	private PinActivity pinScreen() throws Exception {
		settings.findViewById(R.id.btPin).performClick();
		return AppFlow.next(PinActivity.class);
	}

	/** Types the new PIN twice and taps Save. */
	private static void save(PinActivity pin, String first, String second) {
		((FlagView) pin.findViewById(R.id.flagNewPin)).setText(first);
		((FlagView) pin.findViewById(R.id.flagNewPin2)).setText(second);
		pin.findViewById(R.id.btSavePin).performClick();
	}

	/** Types a PIN into the dialog that asks for the current one and taps OK. */
	private static void confirm(String current) throws Exception {
		TestSupport.waitFor(() -> true);
		// The latest dialog is the one asking for the current PIN; it must still be showing when
		// it is answered.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((FlagView) dialog.findViewById(R.id.flagPin)).setText(current);
		dialog.findViewById(R.id.btLogin).performClick();
	}

	@Test
	public void pinIsSetChangedWithTheOldOneAndDeleted() throws Exception {
		PinActivity pin = pinScreen();
		// With no PIN stored, Delete is hidden.
		assertEquals(View.GONE, pin.findViewById(R.id.btDeletePin).getVisibility());
		// The first PIN needs no confirmation: it is stored at once and the screen closes.
		save(pin, "1234", "1234");
		assertEquals("1234", storedPin());
		assertEquals("PIN saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(pin.isFinishing());
		AppFlow.back();

		pin = pinScreen();
		save(pin, "5678", "5678");
		// A wrong current PIN gives a toast, keeps the old PIN and leaves the screen open. The
		// next confirm finds the same dialog still showing.
		confirm("1111");
		assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", storedPin());
		assertFalse(pin.isFinishing());
		confirm("1234");
		assertEquals("PIN changed.", ShadowToast.getTextOfLatestToast());
		assertEquals("5678", storedPin());
		assertTrue(pin.isFinishing());
		AppFlow.back();

		pin = pinScreen();
		pin.findViewById(R.id.btDeletePin).performClick();
		confirm("5678");
		assertEquals("PIN deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals("", storedPin());
	}

	@Test
	public void shortOrUnequalPinsAreRefusedAndCancelKeepsTheOldPin() throws Exception {
		PinActivity pin = pinScreen();
		// Two characters fall short of the minimum of three.
		save(pin, "12", "12");
		assertEquals("The PIN must have at least three characters.", ShadowToast.getTextOfLatestToast());
		save(pin, "123", "124");
		assertEquals("The PINs do not match.", ShadowToast.getTextOfLatestToast());
		assertEquals("", storedPin());
		// Three characters are enough, and with no earlier PIN the PIN is stored without asking.
		save(pin, "123", "123");
		assertEquals("123", storedPin());
		AppFlow.back();

		pin = pinScreen();
		pin.findViewById(R.id.btDeletePin).performClick();
		TestSupport.waitFor(() -> true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves both the screen and the stored PIN as they were.
		dialog.findViewById(R.id.btCancel).performClick();
		TestSupport.waitFor(() -> true);
		assertFalse(dialog.isShowing());
		assertFalse(pin.isFinishing());
		assertEquals("123", storedPin());
	}

	@Test
	public void pinChangeGoesOnWhenTheDeviceTurnsWhileTheOldPinIsAsked() throws Exception {
		save(pinScreen(), "1234", "1234");
		AppFlow.back();
		PinActivity pin = pinScreen();
		save(pin, "5678", "5678");
		// The screen is rebuilt while the dialog asking for the old PIN is open.
		PinActivity turned = FavoritesTest.rotate(pin);
		// the new screen shows the dialog again, as the system does (Robolectric keeps no managed dialogs)
		ReflectionHelpers.callInstanceMethod(Activity.class, turned, "showDialog", ClassParameter.from(int.class, 1));
		confirm("1234");
		assertEquals("PIN changed.", ShadowToast.getTextOfLatestToast());
		assertEquals("5678", storedPin());
	}
}
