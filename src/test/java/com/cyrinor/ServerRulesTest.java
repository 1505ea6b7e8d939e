/*
 * Checks the replacement server's rules for cart fees, number checks, account tokens and unknown
 * transactions by calling the app's ContentManager singleton, against the server that
 * ServerTestBase starts once per class and points the app at before each test. Each test sends one
 * request through call, which turns the asynchronous callback into a blocking result. Success and
 * failure both come back as plain objects, so each test casts the result to the type it expects; a
 * wrong outcome shows up as a ClassCastException.
 */
package com.cyrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.entities.backend.cart.CartResponse;
import com.cyrinor.main.entities.backend.customeraccount.CustomerAccountResponse;
import com.cyrinor.main.entities.backend.customeraccount.VerifyMSISDNResponse;
import com.cyrinor.main.entities.backend.topup.GetTransactionHistoryResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The replacement server's rules, reached through the app's own ContentManager and commands. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest extends ServerTestBase {


	@Before
	public void initContentManager() {
		ContentManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	/** Runs one ContentManager call and returns its result, or the APIException it ended with. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object call(Consumer<ContentCallback> request) throws Exception {
		// The first callback to fire decides the value: the loaded result, or the APIException
		// object itself. A server error therefore does not throw here.
		final CompletableFuture<Object> answer = new CompletableFuture<Object>();
		request.accept(new ContentCallback<Object>() {
			public void onDataLoaded(String requestId, Object result) {
				answer.complete(result);
			}

			public void onError(APIException exception) {
				answer.complete(exception);
			}
		});
		// Blocks for up to 20 seconds; if neither callback fires, get throws TimeoutException and
		// the test fails.
		return answer.get(20, TimeUnit.SECONDS);
	}

	@Test
	public void cartAddsThePaymentFeeWithVatAndDropsItAboveTheLimit() throws Exception {
		CartResponse paypal = (CartResponse) call(cb -> ContentManager.getInstance().getCart(cb, "NORDFUNK_15", "PAYPAL", "+4915112345678"));
		// PayPal: 35 cents + 1.9 % of 15.00 = 63.5 cents net, 76 cents with 19 % VAT
		assertEquals(64, paypal.getFee().getAmount());
		assertEquals(76, paypal.getFee().getGrossAmount());
		// The total is the 1500 cents of the product plus the 76-cent gross fee, which gives 1576.
		assertEquals(1576, paypal.getGrossAmount());
		// For the second method and a 3000-cent product, the test expects a zero gross fee, so the
		// total stays at exactly 3000.
		CartResponse sofort = (CartResponse) call(cb -> ContentManager.getInstance().getCart(cb, "NORDFUNK_30", "SOFORT", "+4915112345678"));
		assertEquals(0, sofort.getFee().getGrossAmount());
		assertEquals(3000, sofort.getGrossAmount());
	}

	@Test
	public void phoneNumbersAreNormalisedAndChecked() throws Exception {
		// A national number with a leading 0 is expected back in international form, with +49 in
		// place of the 0.
		VerifyMSISDNResponse mobile = (VerifyMSISDNResponse) call(cb -> ContentManager.getInstance().verifyMsisdn(cb, "01511234567"));
		assertEquals("+491511234567", mobile.getNormalizedMsisdn());
		assertTrue(mobile.isValid());
		// A landline number is expected as a normal response with isValid false, not as an
		// APIException; an APIException would make the cast throw.
		VerifyMSISDNResponse landline = (VerifyMSISDNResponse) call(cb -> ContentManager.getInstance().verifyMsisdn(cb, "030123456"));
		assertFalse(landline.isValid());
	}

	@Test
	public void historyNeedsTheAccountsToken() throws Exception {
		CustomerAccountResponse account = (CustomerAccountResponse) call(cb -> ContentManager.getInstance().createCustomerAccount(cb, "+4915112345678"));
		final String id = account.getCustomerAccount().getCustomerAccountId();
		// The wrong token is both stored in preferences and passed in, so the refusal holds
		// whichever of the two the request uses.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_global", 0).edit().putString("prefs_profile_token", "wrong").commit();
		APIException refused = (APIException) call(cb -> ContentManager.getInstance().getHistory(cb, id, "wrong"));
		assertEquals(5061, refused.getErrorCode());
		// With the account's real token stored and passed, the same request must succeed; a
		// refusal would come back as an APIException and break the cast.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_global", 0).edit().putString("prefs_profile_token", account.getCustomerAccountToken()).commit();
		assertNotNull((GetTransactionHistoryResponse) call(cb -> ContentManager.getInstance().getHistory(cb, id, account.getCustomerAccountToken())));
	}

	@Test
	public void unknownTransactionIsAnError() throws Exception {
		// No transaction with this id exists on the server, so the call ends in onError and
		// returns the exception carrying code 5050.
		APIException unknown = (APIException) call(cb -> ContentManager.getInstance().orderDetails(cb, "TX404"));
		assertEquals(5050, unknown.getErrorCode());
	}
}
