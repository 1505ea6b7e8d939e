/*
 * Checks UtilsTextFormat's amount text against one-off products: service fees come from the
 * product held by the PaySession singleton, amounts are shown whole or with cents with the
 * currency symbol placed per currency, and decimals follow the default Locale. A test that changes
 * the default Locale relies on the @After hook to put back the one read when the instance was
 * made.
 */
package com.cyrinor.jobs;

import static org.junit.Assert.assertEquals;

import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.products.Product;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The fee and amount rules the product, payment-method, summary, result and history screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeAndAmountFormatTest {

	/**
	 * JUnit makes a new instance for each test, so this holds the default Locale as it was before
	 * that test ran.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * The currency code serves as both currency and denomination unit value, and the code is
	 * always "P".
	 */
	private static Product product(long price, String currency) {
		Product p = new Product();
		p.setCode("P");
		p.setPrice(price);
		p.setCurrency(currency);
		p.setDenominationUnitValue(currency);
		return p;
	}

	@Test
	public void serviceFeeIsFixedPlusPercentageWithVatBelowTheLimitOnly() {
		PaySession.getInstance().setPaymentProduct(product(1000, "EUR"));
		// With price 1000, a fixed 50 and 2 percent give 50 + 20 = 70, shown as 0.70€. VAT 10
		// raises it to 77. A limit of 1001 still charges, while a limit of 1000, equal to the
		// price, gives 0.00€. An empty limit charges.
		assertEquals("0.70€", UtilsTextFormat.calculateServiceFee("50", "2", 0, ""));
		assertEquals("0.77€", UtilsTextFormat.calculateServiceFee("50", "2", 10, ""));
		assertEquals("0.77€", UtilsTextFormat.calculateServiceFee("50", "2", 10, "1001"));
		assertEquals("0.00€", UtilsTextFormat.calculateServiceFee("50", "2", 10, "1000"));
		PaySession.getInstance().setPaymentProduct(product(1000, "USD"));
		// A null percentage leaves only the fixed 50, and USD puts the symbol first.
		assertEquals("$0.50", UtilsTextFormat.calculateServiceFee("50", null, 0, ""));
	}

	@Test
	public void amountsAreWholeOrWithCentsAndCurrencySymbolInItsPlace() {
		// Without cents the amount is cut, not rounded: 1999 shows as 19, not 20.
		assertEquals("19€", UtilsTextFormat.getAmountString(1999, "€", false));
		assertEquals("19.99€", UtilsTextFormat.getAmountString(1999, "€", true));
		assertEquals("£5.00", UtilsTextFormat.getAmountString(500, "£", true));
		// A null symbol falls back to a euro sign after a space.
		assertEquals("5.00 €", UtilsTextFormat.getAmountString(500, null, true));
		assertEquals("£19.99", UtilsTextFormat.getPriceStringWithDecimalPlaces(product(1999, "GBP")));
		assertEquals("19.99€", UtilsTextFormat.getPriceStringWithDecimalPlaces(product(1999, "EUR")));
		assertEquals("19.99 €", UtilsTextFormat.getPriceStringWithDecimalPlaces(product(1999, null)));
	}

	@Test
	public void vatRateUsesTheDevicesDecimalSeparator() {
		assertEquals("7.50", UtilsTextFormat.getAmountStringWithDecimals(750));
		Locale.setDefault(Locale.GERMANY);
		assertEquals("19,00", UtilsTextFormat.getAmountStringWithDecimals(1900));
	}
}
