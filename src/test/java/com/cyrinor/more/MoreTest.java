/*
 * Walks the More menu, opened from options item 101 of the tabs. It checks the tile labels, the
 * version and the installation id, opens each info page and closes it with Up, and opens and
 * finishes history and settings. Finally it leaves More with Up, which must bring the tabs back
 * with CLEAR_TOP on navigation index 1.
 */
package com.cyrinor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.cyrinor.AppFlow;
import com.cyrinor.main.R;
import com.cyrinor.main.gui.history.TransactionHistoryActivity;
import com.cyrinor.main.gui.more.InfoWebActivity;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.more.SettingsActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The More menu: its tiles, the version and installation id, the info pages, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends ServerTestBase {


	private static String label(MoreActivity more, int tile) {
		// Each tile is a ViewGroup whose second child, index 1, is the label TextView; a tile of
		// any other shape fails the cast.
		return ((TextView) ((android.view.ViewGroup) more.findViewById(tile)).getChildAt(1)).getText().toString();
	}

	/** Taps a tile and returns the page it opens, closed again with Up. */
	private static String[] infoPage(MoreActivity more, int tile) throws Exception {
		more.findViewById(tile).performClick();
		InfoWebActivity page = AppFlow.next(InfoWebActivity.class);
		String[] shown = { ((TextView) page.findViewById(R.id.tvHeader)).getText().toString(),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data };
		shadowOf(page).clickMenuItem(android.R.id.home);
		assertTrue(page.isFinishing());
		// Up finishes the info page; AppFlow.back returns to More for the next tile.
		AppFlow.back();
		return shown;
	}

	@Test
	public void moreShowsTilesVersionAndInfoPagesAndLeadsBackToTheTabs() throws Exception {
		shadowOf(AppFlow.toTabs(server, AppFlow.launcher())).clickMenuItem(101);
		MoreActivity more = AppFlow.next(MoreActivity.class);
		assertEquals("History", label(more, R.id.btHistory));
		assertEquals("Settings", label(more, R.id.btSettings));
		assertEquals("FAQ", label(more, R.id.btFAQ));
		assertEquals("Terms and conditions", label(more, R.id.btAGB));
		assertEquals("Privacy", label(more, R.id.btData));
		assertEquals("Imprint", label(more, R.id.btImpressum));
		assertEquals("1.0", ((TextView) more.findViewById(R.id.tvVersionNumber)).getText().toString());
		String id = PreferenceManager.getDefaultSharedPreferences(more).getString("installation_id", "");
		// 36 characters is the length of a UUID in its usual hyphenated text form.
		assertEquals(36, id.length());
		assertEquals("Installation: " + id, ((TextView) more.findViewById(R.id.tvInstallation)).getText().toString());

		String[] faq = infoPage(more, R.id.btFAQ);
		assertEquals("FAQ", faq[0]);
		assertTrue(faq[1], faq[1].contains("<b>How do I top up?</b>"));
		assertTrue(infoPage(more, R.id.btAGB)[1].contains("credited to the number"));
		assertEquals("Privacy", infoPage(more, R.id.btData)[0]);
		assertTrue(infoPage(more, R.id.btImpressum)[1].contains("a test shop"));
		more.findViewById(R.id.btHistory).performClick();
		// History and Settings are only checked to open; each is finished at once.
		AppFlow.next(TransactionHistoryActivity.class).finish();
		AppFlow.back();
		more.findViewById(R.id.btSettings).performClick();
		AppFlow.next(SettingsActivity.class).finish();
		AppFlow.back();

		shadowOf(more).clickMenuItem(android.R.id.home);
		assertTrue(more.isFinishing());
		// CLEAR_TOP opens the tabs anew, on the top-up tab.
		TabHostActivity tabs = AppFlow.next(TabHostActivity.class);
		// Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
		// carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tabs.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(1, tabs.getSupportActionBar().getSelectedNavigationIndex());
	}
}
