/*
 * Drives the favourites tab through Robolectric against the test server from ServerTestBase. Each
 * test goes from the launcher to the tabs with AppFlow, selects navigation item 2, then works the
 * favourite form (NewFavoriteActivity) by typing, picking an operator from its list dialog and
 * tapping buttons. The helpers must run in order: openForm must follow a click that starts the
 * form, fill and save act on that form, and save returns to the same tab object, whose ListView is
 * read again afterwards. Results are checked on screen and through FavoriteUtils, obtained by
 * getInstance or built anew on the application.
 */
package com.cyrinor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.gui.charging.TabHostChargingOverviewActivity;
import com.cyrinor.main.gui.more.NewFavoriteActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The favourites tab: the stored favourites, the favourite form, and topping up another number. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends ServerTestBase {

	/** Starts the app and opens the favourites tab. */
	private TabHostActivity favouritesTab() throws Exception {
		TabHostActivity tabs = AppFlow.toTabs(server, AppFlow.launcher());
		// Navigation item 2 is the favourites tab; the wait with an always-true condition gives
		// waitFor one pass before the tab's views are read.
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		TestSupport.waitFor(() -> true);
		return tabs;
	}

	/** Taps a button of the tab; the screen it opens covers the tabs. */
	private static NewFavoriteActivity openForm(View button) throws Exception {
		button.performClick();
		// The form is the activity AppFlow.next finds started by the click, not one built here, so
		// later reads see what the app shows.
		return AppFlow.next(NewFavoriteActivity.class);
	}

	/** Types the numbers and picks the operator from the operator list. */
	private static void fill(NewFavoriteActivity form, String number, String number2, String operator) throws Exception {
		form.getViews().fvMsisdn.setText(number);
		form.getViews().fvMsisdnCheck.setText(number2);
		form.getViews().fvProvider.performClick();
		TestSupport.waitFor(() -> true);
		// The operator list is an AlertDialog held by the DialogFragment tagged providerDialog, so
		// the fragment must be found first to reach the dialog's ListView.
		ListView list = ((AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("providerDialog")).getDialog())
				.getListView();
		// Each row is built fresh with getView and matched on its textDialog text. With no match
		// nothing is clicked and the form keeps the operator it had. With duplicate names each one
		// is clicked in turn.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textDialog)).getText().toString().equals(operator)) {
				list.performItemClick(row, i, 0);
			}
		}
		TestSupport.waitFor(() -> true);
	}

	/** Saves the form and comes back to the tabs. */
	private static void save(final NewFavoriteActivity form) throws Exception {
		form.getViews().btnSave.performClick();
		// A valid save closes the form, so waiting on isFinishing holds until the form has handled
		// the tap; AppFlow.back then returns to the tabs beneath it.
		TestSupport.waitFor(() -> form.isFinishing());
		AppFlow.back();
		TestSupport.waitFor(() -> true);
	}


	private static View row(TabHostActivity tab, int position) {
		ListView list = (ListView) tab.findViewById(R.id.lvFavorites);
		// getView with a null convertView inflates a new row on each call, so a row read before a
		// change keeps its old text; callers fetch the row again after every change.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void favouriteIsAddedEditedToppedUpAndDeleted() throws Exception {
		TabHostActivity tab = favouritesTab();
		NewFavoriteActivity form = openForm(tab.findViewById(R.id.btNewFavorite));
		form.getViews().fvName.setText("Mum");
		fill(form, "017612345678", "017612345678", "Weltmobil");
		save(form);
		ListView list = (ListView) tab.findViewById(R.id.lvFavorites);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Mum", text(row(tab, 0), R.id.tvName));
		// The national number 017612345678 is shown as +4917612345678: the leading 0 gives way to
		// a plus and the country code 49.
		assertEquals("+4917612345678", text(row(tab, 0), R.id.tvMsisdn));
		assertEquals("Weltmobil", text(row(tab, 0), R.id.tvProviderCode));

		form = openForm(row(tab, 0).findViewById(R.id.ibtEdit));
		assertEquals("Mum", form.getViews().fvName.getText());
		// When editing, the check field as well as the number field holds the stored, already
		// formatted number.
		assertEquals("+4917612345678", form.getViews().fvMsisdnCheck.getText());
		assertEquals("Weltmobil", form.getViews().fvProvider.getText());
		form.getViews().fvName.setText("Mother");
		// Saving an edited favourite replaces it rather than adding one, so the count stays at 1.
		save(form);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Mother", text(row(tab, 0), R.id.tvName));

		// Tapping the row itself, not its buttons, starts the top-up screen and puts the favourite
		// into PaySession.
		list.performItemClick(row(tab, 0), 0, 0);
		TabHostChargingOverviewActivity topUp = AppFlow.next(TabHostChargingOverviewActivity.class);
		assertEquals("+4917612345678", PaySession.getInstance().getChargingFavorite().getMsisdn());
		// The provider code is the lower-case weltmobil, while the row shows Weltmobil.
		assertEquals("weltmobil", PaySession.getInstance().getChargingFavorite().getProvider().getCode());
		topUp.onBackPressed();
		AppFlow.back();

		row(tab, 0).findViewById(R.id.ibtDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this favourite?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		assertEquals(0, list.getAdapter().getCount());
		// A new FavoriteUtils built on the application also counts 0, so the delete reaches past
		// the tab's adapter.
		assertEquals(0, new FavoriteUtils(RuntimeEnvironment.getApplication()).getFavoriteCount());
	}

	@Test
	public void otherNumberIsCheckedThenToppedUpWithoutBeingSaved() throws Exception {
		TabHostActivity tab = favouritesTab();
		// btChargeOther opens the same form without the name field and the Save button.
		NewFavoriteActivity form = openForm(tab.findViewById(R.id.btChargeOther));
		assertEquals(View.GONE, form.getViews().fvName.getVisibility());
		assertEquals(View.GONE, form.getViews().btnSave.getVisibility());
		// 0049 160 98765432 becomes +4916098765432: the spaces go and the 00 prefix turns into a
		// plus.
		fill(form, "0049 160 98765432", "0049 160 98765432", "Weltmobil");
		form.getViews().btnSaveAndCharge.performClick();
		AppFlow.next(TabHostChargingOverviewActivity.class);
		// The form closes itself once the top-up screen starts.
		assertTrue(form.isFinishing());
		assertEquals("+4916098765432", PaySession.getInstance().getChargingFavorite().getMsisdn());
		// The number was topped up but not stored, so no favourite exists.
		assertEquals(0, FavoriteUtils.getInstance(tab).getFavoriteCount());
	}

	@Test
	public void formShowsTheMessageOfEachWrongInputAndSavesNothing() throws Exception {
		TabHostActivity tab = favouritesTab();
		final NewFavoriteActivity form = openForm(tab.findViewById(R.id.btNewFavorite));
		StringUtil texts = StringUtil.getInstance();
		form.getViews().fvName.setText("Mum");
		form.getViews().fvMsisdn.setText("017612345678");
		form.getViews().fvMsisdnCheck.setText("017612345678");
		// No operator has been picked yet, so this save is refused with app_6_gift_Text2 even
		// though the name and numbers are set; an empty name later gives the same key.
		assertEquals(texts.getString("app_6_gift_Text2"), errorAfterSave(form));
		fill(form, "017612345678", "017612345679", "Nordfunk");
		// The two numbers differ only in the last digit, which gives app_6_gift_Error3.
		assertEquals(texts.getString("app_6_gift_Error3"), errorAfterSave(form));
		form.getViews().fvMsisdnCheck.setText("017612345678");
		form.getViews().fvName.setText("");
		assertEquals(texts.getString("app_6_gift_Text2"), errorAfterSave(form));
		// This name is 21 characters long and is refused with app_6_gift_Error4.
		form.getViews().fvName.setText("A name of 21 letters.");
		assertEquals(texts.getString("app_6_gift_Error4"), errorAfterSave(form));
		form.getViews().fvName.setText("Mum");
		form.getViews().fvMsisdn.setText("030 1234567");
		form.getViews().fvMsisdnCheck.setText("030 1234567");
		// The landline number 030 1234567 is refused with app_6_gift_Error2.
		assertEquals(texts.getString("app_6_gift_Error2"), errorAfterSave(form));
		// The number field is rewritten to +49301234567 even though the save is refused, so
		// formatting comes before this check.
		assertEquals("+49301234567", form.getViews().fvMsisdn.getText());
		assertFalse(form.isFinishing());
		assertEquals(0, FavoriteUtils.getInstance(tab).getFavoriteCount());
	}

	/** Taps Save and returns the message of the error dialog that shows. */
	private static String errorAfterSave(NewFavoriteActivity form) throws Exception {
		// The error dialog left by the previous save is dismissed first, so AppFlow.dialog finds
		// the one this save shows and not the old one.
		DialogFragment old = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialogError");
		if (old != null) {
			old.dismiss();
		}
		TestSupport.waitFor(() -> true);
		form.getViews().btnSave.performClick();
		return shadowOf(AppFlow.dialog(form, "dialogError")).getMessage().toString();
	}

	@Test
	public void fiveFavouritesAreTheLimitAndHideTheAddButton() throws Exception {
		TabHostActivity tabs = AppFlow.toTabs(server, AppFlow.launcher());
		FavoriteUtils favourites = FavoriteUtils.getInstance(tabs);
		for (int i = 0; i < 5; i++) {
			// Five favourites F0 to F4 are stored, numbered +49176000000 to +49176000004, each
			// with the first operator that has products.
			assertTrue(favourites.addFavorite(new Favorite("F" + i, "+4917600000" + i, GlobalDataHolder.getProvidersWithProducts().get(0))));
		}
		assertTrue(favourites.isFull());
		// Once isFull is true, a sixth favourite is refused and addFavorite returns false.
		assertFalse(favourites.addFavorite(new Favorite("F5", "+49176000005", null)));
		// containsFavorite matches on the number alone. Another name with F2's number returns the
		// stored F2, while F2's name with an unknown number returns null.
		assertEquals("F2", favourites.containsFavorite(new Favorite("other", "+49176000002", null)).getName());
		assertNull(favourites.containsFavorite(new Favorite("F2", "+49176000009", null)));
		assertEquals(5, new FavoriteUtils(RuntimeEnvironment.getApplication()).getFavoriteCount());

		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		TestSupport.waitFor(() -> true);
		View add = tabs.findViewById(R.id.btNewFavorite);
		// The add button is hidden while five favourites are stored.
		assertEquals(View.GONE, add.getVisibility());
		Favorite first = favourites.getFavorites().get(0);
		row(tabs, 0).findViewById(R.id.ibtDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		// Deleting one below the limit shows the add button again.
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals(4, favourites.getFavoriteCount());
		// With F0 gone the list shifts, so F1 (+49176000001) is now first, and containsFavorite
		// returns that same stored object.
		assertSame(favourites.getFavorites().get(0), favourites.containsFavorite(new Favorite(null, "+49176000001", null)));
		assertNull(favourites.containsFavorite(first));
	}

	@Test
	public void phoneNumbersGetThePlusAndCountryCode() {
		// Slashes, spaces and dashes are stripped, and the leading 0 becomes +49.
		assertEquals("+49171123456", UtilsTextFormat.formatPhoneNumber("0171 / 123-456", "49"));
		// A 00 prefix becomes a plus.
		assertEquals("+49171123456", UtilsTextFormat.formatPhoneNumber("0049171123456", "49"));
		// A number that already starts with the country code 49 just gains the plus.
		assertEquals("+49171123456", UtilsTextFormat.formatPhoneNumber("49171123456", "49"));
		assertEquals("+49171123456", UtilsTextFormat.formatPhoneNumber("+49 171 123456", "49"));
		// A number with a plus keeps its own country code, 44, whatever default is passed.
		assertEquals("+447700900123", UtilsTextFormat.formatPhoneNumber("+44 7700 900123", "49"));
		// With 44 as the default, the leading 0 becomes +44.
		assertEquals("+447700900123", UtilsTextFormat.formatPhoneNumber("07700 900123", "44"));
	}

	@Test
	public void favouriteEditGoesOnWhenTheDeviceTurnsWithTheOperatorListOpen() throws Exception {
		TabHostActivity tabs = AppFlow.toTabs(server, AppFlow.launcher());
		FavoriteUtils.getInstance(tabs).addFavorite(new Favorite("Mum", "+4917612345678", GlobalDataHolder.getProvidersWithProducts().get(0)));
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		TestSupport.waitFor(() -> true);
		NewFavoriteActivity form = openForm(row(tabs, 0).findViewById(R.id.ibtEdit));
		form.getViews().fvProvider.performClick();
		// The form is rebuilt while the operator list is open.
		form = rotate(form);
		assertEquals("+4917612345678", form.getViews().fvMsisdn.getText());
		// The operator dialog is looked up again on the new form under the same tag, so it has
		// come back with the new screen.
		ListView list = ((AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("providerDialog")).getDialog())
				.getListView();
		// Position 1 is picked, and the final check compares against this row's own text rather
		// than a fixed operator name.
		View operator = list.getAdapter().getView(1, null, list);
		list.performItemClick(operator, 1, 0);
		form.getViews().fvName.setText("Mother");
		save(form);
		assertEquals(1, FavoriteUtils.getInstance(tabs).getFavoriteCount());
		assertEquals("Mother", text(row(tabs, 0), R.id.tvName));
		assertEquals(text(operator, R.id.textDialog), text(row(tabs, 0), R.id.tvProviderCode));
	}

	/** The device turns: the screen is made anew from its saved state; returns the new one. */
	static <T extends Activity> T rotate(T screen) throws Exception {
		// recreate destroys the activity and builds a new instance from its saved state; the old
		// reference stays finished.
		screen.recreate();
		TestSupport.waitFor(() -> true);
		// The new instance is reached through the Robolectric shadow's field named controller,
		// read by reflection, whose get returns the activity now running.
		ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
		return controller.get();
	}
}
