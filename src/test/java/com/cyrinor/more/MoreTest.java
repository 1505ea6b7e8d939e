package com.cyrinor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.gui.history.TransactionHistoryActivity;
import com.cyrinor.main.gui.more.InfoWebActivity;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.more.SettingsActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The More menu: its tiles, the version and installation id, the info pages, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends ServerTestBase {


	@Before
	public void registerUser() throws Exception {
		MoreSupport.registeredUser(server);
	}

	private static String label(MoreActivity more, int tile) {
		return ((TextView) ((android.view.ViewGroup) more.findViewById(tile)).getChildAt(1)).getText().toString();
	}

	/** Taps a tile and returns the page it opens, closed again with Up. */
	private static String[] infoPage(MoreActivity more, int tile) throws Exception {
		more.findViewById(tile).performClick();
		InfoWebActivity page = MoreSupport.open(InfoWebActivity.class).get();
		String[] shown = { ((TextView) page.findViewById(R.id.tvHeader)).getText().toString(),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data };
		shadowOf(page).clickMenuItem(android.R.id.home);
		assertTrue(page.isFinishing());
		return shown;
	}

	@Test
	public void moreShowsTilesVersionAndInfoPagesAndLeadsBackToTheTabs() throws Exception {
		ActivityController<TabHostActivity> tabs = MoreSupport.startApp();
		shadowOf(tabs.get()).clickMenuItem(101);
		tabs.pause();
		MoreActivity more = MoreSupport.open(MoreActivity.class).get();
		assertEquals("History", label(more, R.id.btHistory));
		assertEquals("Settings", label(more, R.id.btSettings));
		assertEquals("FAQ", label(more, R.id.btFAQ));
		assertEquals("Terms and conditions", label(more, R.id.btAGB));
		assertEquals("Privacy", label(more, R.id.btData));
		assertEquals("Imprint", label(more, R.id.btImpressum));
		assertEquals("1.0", ((TextView) more.findViewById(R.id.tvVersionNumber)).getText().toString());
		String id = PreferenceManager.getDefaultSharedPreferences(more).getString("installation_id", "");
		assertEquals(36, id.length());
		assertEquals("Installation: " + id, ((TextView) more.findViewById(R.id.tvInstallation)).getText().toString());

		String[] faq = infoPage(more, R.id.btFAQ);
		assertEquals("FAQ", faq[0]);
		assertTrue(faq[1], faq[1].contains("<b>How do I top up?</b>"));
		assertTrue(infoPage(more, R.id.btAGB)[1].contains("credited to the number"));
		assertEquals("Privacy", infoPage(more, R.id.btData)[0]);
		assertTrue(infoPage(more, R.id.btImpressum)[1].contains("a test shop"));
		more.findViewById(R.id.btHistory).performClick();
		MoreSupport.open(TransactionHistoryActivity.class);
		more.findViewById(R.id.btSettings).performClick();
		MoreSupport.open(SettingsActivity.class);

		shadowOf(more).clickMenuItem(android.R.id.home);
		assertTrue(more.isFinishing());
		Intent up = MoreSupport.nextStarted(TabHostActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP ends the tabs below and opens them anew, on the top-up tab.
		tabs.stop().destroy();
		assertEquals(1, org.robolectric.Robolectric.buildActivity(TabHostActivity.class, up).setup().get().getSupportActionBar()
				.getSelectedNavigationIndex());
	}
}
