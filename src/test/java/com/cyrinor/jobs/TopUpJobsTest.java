/*
 * Runs each top-up path through the app's screens against the server from ServerTestBase. It taps
 * grids and buttons through AppFlow and checks both the screen text and the orders and receipts
 * the server records. The helpers chain together: product taps a product and returns the
 * payment-method screen, method picks a payment type, address or summary reach the summary, and
 * buy ticks the boxes and orders. feedback then makes the payment page report back so the app
 * polls the order. Between steps, tests change the server's Order objects or its pendingPolls to
 * steer what the polls report.
 */
package com.cyrinor.jobs;

import static com.cyrinor.AppFlow.click;
import static com.cyrinor.AppFlow.dialog;
import static com.cyrinor.AppFlow.next;
import static com.cyrinor.AppFlow.screen;
import static com.cyrinor.AppFlow.tapRow;
import static com.cyrinor.AppFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cyrinor.AppFlow;
import com.cyrinor.TestSupport;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.entities.backend.payment.PaymentType;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;
import com.cyrinor.main.entities.backend.products.Product;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.charging.AddressVerificationActivity;
import com.cyrinor.main.gui.charging.ChargeResultActivity;
import com.cyrinor.main.gui.charging.ChargingOverviewActivity;
import com.cyrinor.main.gui.charging.EmailVerificationActivity;
import com.cyrinor.main.gui.charging.OrderWebActivity;
import com.cyrinor.main.gui.charging.PaymentOptionsActivity;
import com.cyrinor.main.gui.charging.TabHostChargingOverviewActivity;
import com.cyrinor.main.gui.history.HistoryDetailActivity;
import com.cyrinor.main.gui.history.TransactionHistoryActivity;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.ServerTestBase;
import com.cyrinor.server.ShopStore.Order;
import com.cyrinor.server.ShopStore.Receipt;
import com.cynotec.sofortbankingmobile.ui.SofortWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The top-up jobs run as a user runs them against the replacement server: products, payment
 * methods, summary, payment page, e-mail verification, result, history, top-up for a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpJobsTest extends ServerTestBase {

	/**
	 * Each constant is the own number of one test user: Nordfunk, Weltmobil, Talkfix and the
	 * history user.
	 */
	private static final String NORD = "+4915112345678";
	private static final String WELT = "+4916098765432";
	private static final String TALK = "+4917611112222";
	private static final String HIST = "+4915187654321";


	@Before
	public void ordersStayPendingForTwoPolls() {
		// Orders read as pending for the first two polls unless a test changes this.
		server.pendingPolls = 2;
	}

	private static TabHostActivity startNordfunk() throws Exception {
		return AppFlow.start(server, NORD, "nordfunk", "26207", "Nordfunk");
	}

	/** Waits for the products of the screen and taps the one at the position. */
	private static PaymentOptionsActivity product(Activity tabs, int position) throws Exception {
		GridView grid = (GridView) tabs.findViewById(R.id.gvProducts);
		// The products load asynchronously, so the tap waits until the grid has rows.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() > 0);
		tapRow(grid, position);
		return next(PaymentOptionsActivity.class);
	}

	/** Waits for the payment methods and taps the one with the code. */
	private static void method(PaymentOptionsActivity options, String code) throws Exception {
		GridView grid = (GridView) options.findViewById(R.id.gridOptions);
		// Waits for exactly three payment types. A code that matches none of them taps nothing.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			if (((PaymentType) grid.getAdapter().getItem(i)).getCode().equals(code)) {
				tapRow(grid, i);
			}
		}
	}

	private static ChargingOverviewActivity address(String street, String email) throws Exception {
		AddressVerificationActivity address = next(AddressVerificationActivity.class);
		type(address, R.id.flagAddress, street);
		type(address, R.id.flagPostalCode, "10115");
		type(address, R.id.flagCity, "Berlin");
		type(address, R.id.flagEmail, email);
		click(address, R.id.btNext);
		return summary();
	}

	/** The summary, once the server's cart is shown. */
	private static ChargingOverviewActivity summary() throws Exception {
		ChargingOverviewActivity summary = next(ChargingOverviewActivity.class);
		// The summary is ready only once the server's cart has filled it, which the Top-up amount
		// label shows.
		TestSupport.waitFor(() -> screen(summary).contains("Top-up amount"));
		return summary;
	}

	/** Ticks both boxes and taps Buy. */
	private static void buy(ChargingOverviewActivity summary) {
		// Buy is enabled only with both boxes ticked.
		click(summary, R.id.checkAGB);
		click(summary, R.id.checkEUInfo);
		click(summary, R.id.btNext);
	}

	private static Order lastOrder() {
		Order last = null;
		// The last value in the map's iteration order is taken as the latest order.
		for (Order o : server.orders().values()) {
			last = o;
		}
		return last;
	}

	/** The payment page reaches the shop's feedback address. */
	private static void feedback(OrderWebActivity web) {
		WebView view = (WebView) web.findViewById(R.id.web);
		// Reports the feedback address as started on the web view client, as if the payment page
		// had navigated there. The tests below see the app poll the order after this.
		shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl() + "/appFeedback", null);
	}

	/** Buys product 0 with PayPal up to the payment page. */
	private static OrderWebActivity payPalPage(Activity tabs) throws Exception {
		method(product(tabs, 0), "PAYPAL");
		buy(address("Hauptstr. 1", "kunde@example.com"));
		return next(OrderWebActivity.class);
	}

	/** A Weltmobil user buys product 0 by credit card up to the e-mail verification. */
	private static EmailVerificationActivity creditCardOrderAwaitingVerification() throws Exception {
		// Credit card needs no address, so the flow goes straight from payment methods to the
		// summary.
		method(product(AppFlow.start(server, WELT, "weltmobil", "26203", "Weltmobil"), 0), "CREDITCARD");
		ChargingOverviewActivity summary = summary();
		type(summary, R.id.flagEmail, "kunde@example.com");
		buy(summary);
		feedback(next(OrderWebActivity.class));
		return next(EmailVerificationActivity.class);
	}

	/** The user's one favourite is Anna, a Talkfix number. */
	private static void annaOnly() {
		FavoriteUtils favorites = FavoriteUtils.getInstance(AppFlow.app());
		// Iterates over a copy, so removing favourites does not change the list being walked.
		for (Favorite f : new java.util.ArrayList<>(favorites.getFavorites())) {
			favorites.removeFavorite(f);
		}
		favorites.addFavorite(new Favorite("Anna", TALK, GlobalDataHolder.getAvailableProviders().get("talkfix")));
	}

	/** The next screen the app asked for, not yet shown. */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void topUpTabShowsOperatorsProductsAndTapLeadsToPaymentMethods() throws Exception {
		AppFlow.launch(server, NORD, "nordfunk", "26207", "Nordfunk");
		// The product is marked unavailable before the tabs show, so the grid draws it as out of
		// stock.
		GlobalDataHolder.getAvailableProducts().get("NORDFUNK_30").setAvailable(false);
		TabHostActivity tabs = next(TabHostActivity.class);
		GridView grid = (GridView) tabs.findViewById(R.id.gvProducts);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() > 0);
		String codes = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			codes += ((Product) grid.getAdapter().getItem(i)).getCode() + " ";
		}
		// The grid order is 15, 30, 5, not sorted by amount.
		assertEquals("NORDFUNK_15 NORDFUNK_30 NORDFUNK_5 ", codes);
		View unavailable = tapRow(grid, 1);
		// The unavailable row still shows its amount and price. Tapping it gives a striped overlay
		// and a toast, and starts no screen.
		assertEquals("30€ | Price: 30.00€ | Direct top-up | ", AppFlow.texts(unavailable));
		assertEquals(R.drawable.background_stripes, shadowOf(unavailable.findViewById(R.id.rlDisable).getBackground()).getCreatedFromResId());
		assertEquals("This voucher is out of stock.", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		tapRow(grid, 2);
		next(PaymentOptionsActivity.class);
		// The tapped product becomes PaySession's payment product.
		assertEquals("NORDFUNK_5", PaySession.getInstance().getPaymentProduct().getCode());
	}

	@Test
	public void noKnownProductsShowsNoProductsView() throws Exception {
		AppFlow.launch(server, NORD, "nordfunk", "26207", "Nordfunk");
		// With the in-memory products cleared, there is nothing to show for Nordfunk.
		GlobalDataHolder.getAvailableProducts().clear();
		TabHostActivity tabs = next(TabHostActivity.class);
		View none = tabs.findViewById(R.id.llNoListData);
		TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("No top-ups available for this operator. | ", AppFlow.texts(none));
		assertEquals(View.GONE, tabs.findViewById(R.id.gvProducts).getVisibility());
		// The empty state is also stored as prefs_no_charge.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(tabs).getBoolean("prefs_no_charge", false));
	}

	@Test
	public void backBeforeTheProductsAnswerIsShownDoesNotCrash() throws Exception {
		AppFlow.launch(server, NORD, "nordfunk", "26207", "Nordfunk");
		final CountDownLatch answered = new CountDownLatch(1);
		TabHostActivity tabs;
		// The answers wait for the lock; the one asked for here comes to the tab's callback first.
		synchronized (ContentManager.getInstance()) {
			tabs = next(TabHostActivity.class);
			ContentManager.getInstance().getProducts(new ContentCallback<GetProductsResponse>() {
				public void onDataLoaded(String requestId, GetProductsResponse result) {
					answered.countDown();
				}

				public void onError(APIException exception) {
				}
			}, "nordfunk");
		}
		assertTrue(answered.await(20, TimeUnit.SECONDS));
		// Back leaves the Top-up tab for the Balance tab before the answer's UI work runs.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Applies the tab switch at once, so the Balance tab is in place before the held answer's
		// UI work runs.
		tabs.getSupportFragmentManager().executePendingTransactions();
		assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
		// Lets that UI work run on the switched tabs. The test passes as long as nothing throws.
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void paymentMethodsShowFeesAndPayPalAsksForAddressFirst() throws Exception {
		PaymentOptionsActivity options = product(startNordfunk(), 0);
		method(options, "PAYPAL");
		// Each payment type's card shows its own service fee.
		assertTrue(screen(options), screen(options).contains("Service fee: 0.76€ | Service fee: 0.18€ | Service fee: 0.74€"));
		AddressVerificationActivity address = next(AddressVerificationActivity.class);
		click(address, R.id.btNext);
		// With all fields empty, the check stops at the street first.
		assertEquals("Error | Please enter street and house number. | OK | ", dialog(address));
		type(address, R.id.flagAddress, "Hauptstr. 1");
		type(address, R.id.flagPostalCode, "10115");
		type(address, R.id.flagCity, "Berlin");
		// An address without a domain ending, such as kunde@example, is refused.
		type(address, R.id.flagEmail, "kunde@example");
		click(address, R.id.btNext);
		assertEquals("Error | The e-mail address is not valid. | OK | ", dialog(address));
		type(address, R.id.flagEmail, "kunde@example.com");
		click(address, R.id.btNext);
		summary();
		// Choosing PayPal again on the same payment-method screen opens the address screen filled
		// with what was entered before.
		method(options, "PAYPAL");
		assertTrue(screen(next(AddressVerificationActivity.class)).contains("Hauptstr. 1 | Postcode | 10115 | City | Berlin | E-mail | kunde@example.com"));
		// Sofort skips the address screen and goes straight to the summary.
		method(options, "SOFORT");
		assertTrue(screen(summary()).contains("Sofort"));
	}

	@Test
	public void summaryShowsCartAndBuyOrdersOnlyWithBoxesTickedAndValidEmail() throws Exception {
		PaymentOptionsActivity options = product(AppFlow.start(server, WELT, "weltmobil", "26203", "Weltmobil"), 0);
		method(options, "CREDITCARD");
		ChargingOverviewActivity summary = summary();
		// The 0.60€ fee is added to the 10.00€ price for a total of 10.60€. The 0.10€ VAT matches
		// 19 % held in the fee: 0.60 − 0.60/1.19 ≈ 0.096.
		assertTrue(screen(summary), screen(summary).contains("Product: Top-up | Number: " + WELT + " | Operator: Weltmobil | Top-up amount: 10.00€ | Price | 10.00€ | "
				+ "Payment method | Credit card | Includes 0.10€ VAT (19.00 %). | Service fee | 0.60€ | Total | Sum | 10.60€"));
		View buyButton = summary.findViewById(R.id.btNext);
		click(summary, R.id.checkAGB);
		// One ticked box is not enough to enable Buy.
		assertFalse(buyButton.isEnabled());
		click(summary, R.id.checkEUInfo);
		assertTrue(buyButton.isEnabled());
		click(summary, R.id.btNext);
		assertEquals("Please enter your e-mail address.", ShadowToast.getTextOfLatestToast());
		type(summary, R.id.flagEmail, "kunde@");
		click(summary, R.id.btNext);
		assertEquals("The e-mail address is not valid.", ShadowToast.getTextOfLatestToast());
		// Counted here so that exactly one new order must come from the valid purchase below.
		int orders = server.orders().size();
		click(summary, R.id.btShowAGB);
		Intent chooser = AppFlow.nextIntent();
		// The GTC button starts a chooser, with the PDF view intent wrapped in its EXTRA_INTENT.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", view.getType());
		// The file handed over has the same length as the server's GTC PDF.
		assertEquals(new File("stubs/server/data/gtc.pdf").length(), new File(view.getData().getPath()).length());
		type(summary, R.id.flagEmail, "kunde@example.com");
		click(summary, R.id.btNext);
		next(OrderWebActivity.class);
		Order order = lastOrder();
		assertEquals(orders + 1, server.orders().size());
		// The customer account id is CA followed by the number, the key the server's account map
		// uses.
		assertEquals(WELT + " WELTMOBIL_10 CREDITCARD kunde@example.com CA" + WELT,
				order.msisdn + " " + order.productCode + " " + order.paymentTypeCode + " " + order.email + " " + order.customerAccountId);
	}

	@Test
	public void orderErrorsLeadBackToAddressOrToPaymentMethodsWithMessage() throws Exception {
		PaymentOptionsActivity options = product(startNordfunk(), 0);
		method(options, "PAYPAL");
		// A blank street passes the screen's own check, but the server refuses the order with
		// 6051, which leads back to the address screen.
		buy(address(" ", "kunde@example.com"));
		AddressVerificationActivity address = next(AddressVerificationActivity.class);
		assertEquals("Error | Please enter your address for this payment. (6051) | OK | ", dialog(address));
		type(address, R.id.flagAddress, "Hauptstr. 1");
		click(address, R.id.btNext);
		ChargingOverviewActivity summary = summary();
		// With the account removed on the server, the next order fails with 5060, which leads back
		// to payment methods.
		server.customerAccounts().remove("CA" + NORD);
		buy(summary);
		assertEquals("Error | Your customer account is not known. (5060) | OK | ", dialog(next(PaymentOptionsActivity.class)));
	}

	@Test
	public void paymentPageFeedbackPollsUnpaidBackToSummaryAndPaidToResult() throws Exception {
		OrderWebActivity web = payPalPage(startNordfunk());
		Order order = lastOrder();
		// The payment page loads the server's /pay/ path for this order's transaction id.
		assertEquals(server.getBaseUrl() + "/pay/" + order.transactionId, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		// With one pending poll, the order then reads as unpaid. That takes two polls and at least
		// five seconds in all before the app returns to the summary with 6053.
		server.pendingPolls = 1;
		long start = System.nanoTime();
		feedback(web);
		ChargingOverviewActivity summary = next(ChargingOverviewActivity.class);
		assertTrue(System.nanoTime() - start >= 5_000_000_000L);
		assertEquals(2, order.polls);
		assertEquals("Error | The payment was not completed. (6053) | OK | ", dialog(summary));

		TestSupport.waitFor(() -> screen(summary).contains("Top-up amount"));
		// Cleared so the widget update below is the first broadcast.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		buy(summary);
		web = next(OrderWebActivity.class);
		// The new order is marked paid before the feedback, so the polls end on the result screen.
		lastOrder().paymentStatus = "CAPTURE_SUCCESS";
		feedback(web);
		ChargeResultActivity result = next(ChargeResultActivity.class);
		// The balance digits sit in separate views, so the screen text splits 15.00 into single
		// characters.
		assertTrue(screen(result), screen(result).contains("Your top-up was successful. | New balance | 1 | 5 | . | 0 | 0 | Check your balance by dialling *101#."));
		assertEquals(15.0, BalanceHelper.currentBalance, 0.001);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(result);
		// The stored balance is in cents: 1500 for 15.00.
		assertEquals(1500f, prefs.getFloat("prefs_current_balance", 0), 0.001);
		assertEquals("EUR", prefs.getString("prefs_current_balance_currency", null));
		assertEquals("com.cyrinor.app.action.UPDATE_WIDGET_DATA", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void sofortStandInAnswersUnpaidWithNotCompletedDialog() throws Exception {
		method(product(startNordfunk(), 0), "SOFORT");
		ChargingOverviewActivity summary = summary();
		type(summary, R.id.flagEmail, "kunde@example.com");
		buy(summary);
		OrderWebActivity web = next(OrderWebActivity.class);
		// Sofort opens its own web view on top of the payment page, showing the order's /pay/
		// path.
		SofortWebViewActivity sofort = next(SofortWebViewActivity.class);
		assertTrue(screen(sofort).contains("/pay/" + lastOrder().transactionId));
		sofort.onBackPressed();
		// Back from it returns to the payment page, which reports the payment as not completed.
		assertEquals(web, AppFlow.back());
		assertEquals("Payment not completed | Please try again. | Cancel | OK | ", dialog(web));
	}

	@Test
	public void emailVerificationTakesCodeFromLinkThenPolls() throws Exception {
		EmailVerificationActivity verify = creditCardOrderAwaitingVerification();
		Order order = lastOrder();
		assertEquals("VERIFY_PENDING", order.paymentStatus);
		assertTrue(order.verificationLink.startsWith("shopapp://app.example?txid="));
		// The mail app opens the link as a text link does.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(order.verificationLink)).putExtra(Browser.EXTRA_APPLICATION_ID, "mail");
		// The link goes to the open verification screen, which fills in the code from the link.
		assertEquals(verify, AppFlow.deliver(link));
		assertEquals(order.verificationToken, ((FlagView) verify.findViewById(R.id.flagVerifyCode)).getText());
		// With no pending polls, the first poll after verifying gives the final answer.
		server.pendingPolls = 0;
		click(verify, R.id.btNext);
		TabHostActivity tabs = next(TabHostActivity.class);
		assertTrue(order.verified);
		// The order is verified on the server, yet the poll reports it as not completed, and the
		// app returns to the tabs with 6053.
		assertEquals("Error | The payment was not completed. (6053) | OK | ", dialog(tabs));
	}

	@Test
	public void emailVerificationRejectsShortAndWrongCodesAndLeavesWhenExpired() throws Exception {
		EmailVerificationActivity verify = creditCardOrderAwaitingVerification();
		type(verify, R.id.flagVerifyCode, "123");
		click(verify, R.id.btNext);
		// A three-digit code is refused on the device with a toast.
		assertEquals("Please enter the code from the e-mail.", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.flagVerifyCode, "1234567");
		click(verify, R.id.btNext);
		TestSupport.waitFor(() -> dialog(verify) != null);
		// A wrong code of full length goes to the server and comes back with 6054.
		assertEquals("Error | The code is not correct. (6054) | OK | ", dialog(verify));
		// Setting verifyUntil to 0 makes even the right code expired, and 6055 leads back to the
		// tabs.
		lastOrder().verifyUntil = 0;
		type(verify, R.id.flagVerifyCode, lastOrder().verificationToken);
		click(verify, R.id.btNext);
		assertEquals("Error | The code has expired. Please order again. (6055) | OK | ", dialog(next(TabHostActivity.class)));
	}

	@Test
	public void voucherResultShowsPinToCopyAndCashInAndLeadsToHistory() throws Exception {
		OrderWebActivity web = payPalPage(AppFlow.start(server, TALK, "talkfix", "26202", "Talkfix"));
		Order order = lastOrder();
		order.paymentStatus = "CAPTURE_SUCCESS";
		feedback(web);
		ChargeResultActivity result = next(ChargeResultActivity.class);
		// A Talkfix product is a voucher, so the result shows the PIN instead of a new balance.
		assertTrue(screen(result), screen(result).contains("Your voucher is ready. | Check your balance by dialling *106#. | Voucher code | " + order.voucherPin + " | Copy code | Redeem now |"));
		click(result, R.id.btCopy);
		ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(order.voucherPin, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Code copied.", ShadowToast.getTextOfLatestToast());
		click(result, R.id.btCashIn);
		Intent dial = started();
		// Cash-in dials the redeem code, with the PIN between *103* and #.
		assertEquals(Intent.ACTION_DIAL + " *103*" + order.voucherPin + "#", dial.getAction() + " " + dial.getData().getSchemeSpecificPart());
		click(result, R.id.btAppStore);
		assertEquals("market://details?id=com.cyrinor.app", started().getData().toString());
		click(result, R.id.btFinish);
		// Finish, the home item and Back each ask for the history screen. After Back, the result
		// screen is also finishing.
		assertEquals(TransactionHistoryActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(result).clickMenuItem(android.R.id.home);
		assertEquals(TransactionHistoryActivity.class.getName(), started().getComponent().getClassName());
		result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(TransactionHistoryActivity.class);
		assertTrue(result.isFinishing());
	}

	@Test
	public void orderStatusAbortedGoesBackAtOnceAndSuccessWaitsForSupplier() throws Exception {
		OrderWebActivity web = payPalPage(startNordfunk());
		Order order = lastOrder();
		// The order is aborted with reason 6053, so the app returns to the summary in under five
		// seconds.
		order.paymentStatus = "AUTHORIZE_ABORTED";
		order.generalStatus = "ABORTED";
		order.reasonNumeric = 6053;
		long start = System.nanoTime();
		feedback(web);
		ChargingOverviewActivity summary = next(ChargingOverviewActivity.class);
		assertTrue(System.nanoTime() - start < 5_000_000_000L);
		assertEquals("Error | The payment was not completed. (6053) | OK | ", dialog(summary));

		TestSupport.waitFor(() -> screen(summary).contains("Top-up amount"));
		buy(summary);
		web = next(OrderWebActivity.class);
		Order paid = lastOrder();
		// At the first poll the general status reads SUCCESS while payment and supplier are still
		// pending: only the supplier's SUCCESS at a later poll opens the result.
		server.pendingPolls = 5;
		paid.generalStatus = "SUCCESS";
		start = System.nanoTime();
		feedback(web);
		// The first poll has come in while the order still reads as pending.
		TestSupport.waitFor(() -> paid.polls == 1);
		// the server answers one call at a time: once this one is answered, so is the poll
		new java.net.URL(server.getBaseUrl() + "/shops").openStream().close();
		// Delivery and success are set only after that poll was answered, so only a later poll can
		// see them.
		paid.delivered = true;
		paid.paymentStatus = "CAPTURE_SUCCESS";
		paid.supplierStatus = "SUCCESS";
		next(ChargeResultActivity.class);
		// The result opens only after at least five seconds from the feedback.
		assertTrue(System.nanoTime() - start >= 5_000_000_000L);
		assertEquals(1, paid.polls);
	}

	@Test
	public void historyListsAccountsOrdersNewestFirstAndDetailSendsReceipt() throws Exception {
		TabHostActivity tabs = AppFlow.start(server, HIST, "nordfunk", "26207", "Nordfunk");
		// Menu item 101 opens the More screen.
		shadowOf(tabs).clickMenuItem(101);
		click(next(MoreActivity.class), R.id.btHistory);
		TransactionHistoryActivity history = next(TransactionHistoryActivity.class);
		// A user without orders sees the empty message and no list.
		TestSupport.waitFor(() -> screen(history).contains("No top-ups yet."));
		assertEquals(View.GONE, history.findViewById(R.id.listHistory).getVisibility());

		annaOnly();
		// Two delivered orders are put on the server for this user, and the history is opened
		// again to load them.
		Order voucher = order("H1", TALK, "TALKFIX_15", "PAYPAL", 1500, "2024-01-02T10:00:00");
		voucher.voucherPin = "1234567890123456";
		order("H2", HIST, "NORDFUNK_5", "CREDITCARD", 500, "2024-01-01T09:00:00");
		history.onBackPressed();
		click(next(MoreActivity.class), R.id.btHistory);
		TransactionHistoryActivity filled = next(TransactionHistoryActivity.class);
		ListView list = (ListView) filled.findViewById(R.id.listHistory);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// Creates the list's row views so their texts can be read.
		shadowOf(list).populateItems();
		// The order with the later timestamp comes first. The Talkfix number shows the favourite's
		// name and the voucher PIN, and the own number shows Direct top-up.
		assertEquals("02/01/2024 - 10:00:00 | 15.00€ - PayPal | " + TALK + " - Anna | Voucher PIN: 1234567890123456 | Details | "
				+ "01/01/2024 - 09:00:00 | 5.00€ - Credit card | " + HIST + " | Direct top-up | Details | ", AppFlow.texts(list));

		tapRow(list, 0);
		HistoryDetailActivity detail = next(HistoryDetailActivity.class);
		type(detail, R.id.flagEmail, "kunde@example");
		click(detail, R.id.btGetHistory);
		// An invalid e-mail is refused on the device before any receipt request.
		assertEquals("Please enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.flagEmail, "kunde@example.com");
		click(detail, R.id.btGetHistory);
		TestSupport.waitFor(() -> detail.isFinishing());
		assertEquals("The receipt has been sent.", ShadowToast.getTextOfLatestToast());
		// The newest receipt on the server is for the tapped order, H1.
		Receipt receipt = server.receipts().get(server.receipts().size() - 1);
		assertEquals("H1 kunde@example.com", receipt.transactionId + " " + receipt.email);
	}

	/** A delivered order of the history user's account, put on the server as if made earlier. */
	private static Order order(String id, String msisdn, String product, String payment, long amount, String time) {
		// The order is delivered, with every status SUCCESS, under the history user's account.
		Order o = new Order();
		o.transactionId = id;
		o.orderId = "O" + id;
		o.customerAccountId = "CA" + HIST;
		o.msisdn = msisdn;
		o.productCode = product;
		o.paymentTypeCode = payment;
		o.amount = amount;
		o.timestamp = time;
		o.paymentStatus = "CAPTURE_SUCCESS";
		o.generalStatus = "SUCCESS";
		o.supplierStatus = "SUCCESS";
		o.delivered = true;
		server.orders().put(id, o);
		return o;
	}

	@Test
	public void favouriteTopUpChargesTheFavouritesNumber() throws Exception {
		TabHostActivity tabs = startNordfunk();
		annaOnly();
		GridView own = (GridView) tabs.findViewById(R.id.gvProducts);
		// Waits for the own products first, so the Top up tab has finished loading before the tab
		// switch.
		TestSupport.waitFor(() -> own.getAdapter().getCount() > 0);
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		// Idling the main looper lets the switch to the favourites tab take effect before its list
		// is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tapRow((AdapterView<?>) tabs.findViewById(R.id.lvFavorites), 0);
		TabHostChargingOverviewActivity favourite = next(TabHostChargingOverviewActivity.class);
		PaymentOptionsActivity options = product(favourite, 0);
		// The favourite's top-up screen lists Talkfix products, so product 0 is TALKFIX_15.
		assertTrue(screen(favourite), screen(favourite).contains("Top up for Anna | Choose an amount | Vouchers come as a code to redeem. | 15€ | Price: 15.00€ | Voucher"));
		method(options, "SOFORT");
		ChargingOverviewActivity summary = summary();
		// The summary charges the favourite's number and operator, not the user's own.
		assertTrue(screen(summary), screen(summary).contains("Number: " + TALK + " | Operator: Talkfix"));
		type(summary, R.id.flagEmail, "kunde@example.com");
		buy(summary);
		next(OrderWebActivity.class);
		assertEquals(TALK + " TALKFIX_15", lastOrder().msisdn + " " + lastOrder().productCode);
	}

	@Test
	public void favouriteTopUpStaysForTheFavouriteWhenRotated() throws Exception {
		TabHostActivity tabs = startNordfunk();
		annaOnly();
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		tapRow((AdapterView<?>) tabs.findViewById(R.id.lvFavorites), 0);
		// Built with a controller from the intent the favourites tab asked for, so that the screen
		// can be recreated.
		ActivityController<TabHostChargingOverviewActivity> favourite = Robolectric.buildActivity(TabHostChargingOverviewActivity.class,
				AppFlow.nextIntent(TabHostChargingOverviewActivity.class)).setup();
		TestSupport.waitFor(() -> ((GridView) favourite.get().findViewById(R.id.gvProducts)).getAdapter().getCount() > 0);
		// a rotation recreates the screen
		favourite.recreate();
		PaymentOptionsActivity options = product(favourite.get(), 0);
		assertTrue(screen(favourite.get()), screen(favourite.get()).contains("Top up for Anna | Choose an amount | Vouchers come as a code to redeem. | 15€"));
		// After recreation, PaySession still holds the Talkfix product and Anna as the charging
		// favourite.
		assertEquals("TALKFIX_15 " + TALK, PaySession.getInstance().getPaymentProduct().getCode() + " " + PaySession.getInstance().getChargingFavorite().getMsisdn());
	}
}
