/*
 * Static helpers that turn shop and payment values into display text or checks. Phone numbers are
 * stripped to digits and '+', given a leading + and country code, then validated against a pattern
 * chosen from the shop's country setting. Cent amounts are divided by 100 and shown as whole units
 * or with two decimals, with £ and $ placed before the number and any other sign after it. The fee
 * methods read the product price from the PaySession singleton, and the country methods read
 * GlobalDataHolder's shop data, so both must be filled before those methods are called.
 */
package com.cyrinor.main.classes.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.entities.backend.products.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.regex.Pattern;

public class UtilsTextFormat {

	
	private final static String TAG = UtilsTextFormat.class.getName();

	/**
	 * formats the phone number. the function removes all characters except 0..9 and +. 
	 * after that it adds a leading + sign and the countrycode where missing
	 */
	public static String formatPhoneNumber(String number, String countryCode) {
		MyLog.d(TAG, "number: " + number);
		MyLog.d(TAG, "countryCode: " + countryCode);
		// Keeps only digits and '+', so " +49 (0)151-23" becomes "+49015123"; a null number throws
		// here.
		number = number.replaceAll("[^0123456789+]", "");
		MyLog.d(TAG, "number after format: " + number);
		//add leading + and country code
			if (!number.startsWith("+" + countryCode)) {
				if (number.startsWith(countryCode)) {
					//replace 49 by +49
					number = "+" + number;
				} else if (number.startsWith("00" + countryCode)) {
					//replace 0049 by +49
					number = "+" + number.substring(2, number.length());
				}else if (number.startsWith("0")) {
					//replace 0 by +49
					number = "+" + countryCode+ number.substring(1, number.length());
				}
			}
		return number;
	}
	
	/**
	 * This method returns the countrycode for the phonenumber depending on the shop's country setting
	 */
	public static String getCountryCodeForPhonenumber() {
		// Both the underscore and hyphen spellings of the locale are accepted; any other country
		// falls back to "49", and a null country throws in equals.
		String country = GlobalDataHolder.getShopData().getCountry();
		String countryCode = "49";
		if (country.equals("de_DE") || country.equals("de-DE")) {
			countryCode = "49";
		} else if (country.equals("en_GB") || country.equals("en-GB")) {
			countryCode = "44";
		}
		return countryCode;
	}
	
	
	/**
	 * 
	 * checks if the the phonenumber is a valid phonenumber
	 */
	public static boolean isValidPhoneNumber(String msisdn) {
		// Starts false, so null or empty input is rejected without reading the shop data.
		Boolean isValidMsisdn = false;
		if ((msisdn != null) && (msisdn.length()!=0)) {
			// The generic global-number check is the result only for countries other than the two
			// below; for those it is overwritten by the country pattern.
			isValidMsisdn = PhoneNumberUtils.isGlobalPhoneNumber(msisdn);
			
			String country = GlobalDataHolder.getShopData().getCountry();
			if (country.equals("de_DE") || country.equals("de-DE")) {
				
				// The number must already carry +49 followed by 15, 16 or 17 and then 6 to 14
				// digits: "+4915112345678" passes, but "015112345678" fails until
				// formatPhoneNumber has converted it.
				isValidMsisdn = Pattern.matches("^((\\+4915)|(\\+4916)|(\\+4917))[0-9]{6,14}$", msisdn);
				
			} else if (country.equals("en_GB") || country.equals("en-GB")) {
				// UK numbers may start +44 7xxx or 07xxx, with optional brackets and single spaces
				// between groups, so both "+44 7911 123 456" and "07911123456" match.
				isValidMsisdn= Pattern.matches("^(\\+44\\s?7\\d{3}|\\(?07\\d{3}\\)?)\\s?\\d{3}\\s?\\d{3}$", msisdn);
			}
		}
		return isValidMsisdn;
	}
	
	
	/**
	 * Whole units only: a denomination of 500 cents with currency "€" gives "5€".
	 */
	public static String getAmountString(Product selected) {
		return getAmountString(selected.getDenomination(), selected.getCurrency(), false);
	}
	
	/**
	 * Two decimals using the default locale's separator: 550 with "€" gives "5.50€" or "5,50€".
	 */
	public static String getAmountStringWithDecimalPlaces(Product selected) {
		return getAmountString(selected.getDenomination(), selected.getCurrency(), true);
	}
	
	public static String getPriceStringWithDecimalPlaces(Product selected) {

		String price;
		DecimalFormat priceFormat = new DecimalFormat("#0.00");
		
		// The price is in cents, so 1999 becomes 19.99; with "£" the result is "£19.99", and a
		// null parsed currency gives "19.99 €".
		float priceFloat = selected.getPrice() / 100F;
		price = priceFormat.format(priceFloat);
		
		if (selected.getCurrencyParsed() != null) {
			if (selected.getCurrencyParsed().equals("\u00A3") || selected.getCurrencyParsed().equals("$")) {
				price = selected.getCurrencyParsed() + price;			
			} else {
				price += selected.getCurrencyParsed();
			}
		} else {
			price += " \u20AC";
		}
		
		return price;
	}
	
	/**
	 * A zero amount skips the division and still gives "0.00"; 12345 gives "123.45", with '.' then
	 * swapped for the default locale's decimal separator.
	 */
	public static String getAmountStringWithDecimals(long amount) {
		
		float af = 0F;
		if (amount != 0) {
			af = amount / 100F;
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		String formated = df.format(af);
		
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        formated = formated.replace(".", String.valueOf(symbols.getDecimalSeparator()));
        
		return formated;
	}
	
	public static String getAmountString(long amount, String currency, boolean decPlaces) {
		
		// Integer division drops the cents, so 1999 gives "19" and 50 gives "0" when decPlaces is
		// false.
		String amountString = amount/100 + "";
		
		if (((amount/100 == 0) && !decPlaces)) {
			int lastPoint = amountString.lastIndexOf(".");
			if (lastPoint == -1) {
				lastPoint = amountString.lastIndexOf(",");
			}
			if (lastPoint > -1) {
				amountString = amountString.substring(0, lastPoint);
			}
		}
		
		if (decPlaces) {
			amountString = getFormattedBalance(amount/100F);
		}
		
		// Null currency appends a space and the euro sign, as in "19 €".
		if (currency != null) {
			if (currency.equals("\u00A3") || currency.equals("$")) {
				amountString = currency + amountString;			
			} else {
				amountString += currency;
			}
		} else {
			amountString += " \u20AC";
		}
		
		return amountString;
	}
	
	/**
	 * Calendar months are zero-based, hence the +1, and there is no zero padding: MONTH 2 gives
	 * "3/" followed by the year. A null calendar means the current date.
	 */
	public static String getCreditCardDateString(Calendar cal) {
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		return cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.YEAR);
	}
	
	/**
	 * Masks all but the last three characters, so "123456789" becomes "******789"; strings of
	 * three or fewer characters come back unchanged, and null throws.
	 */
	public static String getMaskedString(String plainText) {
		StringBuffer maskedSsnStringBuffer = new StringBuffer();
		if (plainText.length() > 3) {
			for (int i = 0; i < plainText.length() - 3; i++) {
				maskedSsnStringBuffer.append("*");
			}
			maskedSsnStringBuffer.append(plainText.substring(plainText.length() - 3));
			plainText = maskedSsnStringBuffer.toString();
		}
		return plainText;
	}
	
	public static String getFormattedBalance(double balance) {
		// format amount with two decimal places
		DecimalFormat priceFormat = new DecimalFormat("#0.00");
		return priceFormat.format(balance);
	}
	
	/**
	 * Works in cents. The fixed fee plus percentageFee percent of the price, then variableFee
	 * percent of that subtotal added on top. Price 1000 with fixed "50", percentage "2" and
	 * variable 10 gives 50 + 20 = 70, plus 7 = 77, shown as "0.77€".
	 */
	public static String calculateServiceFee(String fixedFee, String percentageFee, float variableFee, String feeLimit) {
		
		double fee = 0;
		int fLimit = 0;
		PaySession mPaySession = PaySession.getInstance();
		double amount = mPaySession.getPaymentProduct().getPrice();
		
		// An empty limit means no limit; a null limit reaches parseInt and throws
		// NumberFormatException.
		if (!"".equals(feeLimit)) {
			fLimit = Integer.parseInt(feeLimit);
		}
		
		// At or above the limit the fee stays 0, and the result is "0.00" with the currency sign.
		if ("".equals(feeLimit) || amount < fLimit) {
			
			if (fixedFee != null) {
				MyLog.d(TAG, "fee amount: " + fixedFee);
				fee = fee +  Integer.parseInt(fixedFee);
			}

			if (percentageFee != null) {
				MyLog.d(TAG, "fee percentage: " + percentageFee);
				fee = fee + (Double.parseDouble(percentageFee)/100) * amount;
			}
			
			if (variableFee != 0) {
				fee = fee + (fee/100) * variableFee;
			}
		}
		
		String feeString = "";
		DecimalFormat priceFormat = new DecimalFormat("#0.00");
		
		String currency = mPaySession.getPaymentProduct().getDenominationUnitValueParsed();
		// The sign is placed as in the amount formatters, read from the product's parsed
		// denomination unit; a null unit throws here.
		if (!currency.equals("$") && !currency.equals("\u00A3")) {
			feeString = priceFormat.format(fee/100F) + mPaySession.getPaymentProduct().getDenominationUnitValueParsed();
		} else {
			feeString = mPaySession.getPaymentProduct().getDenominationUnitValueParsed() + priceFormat.format(fee/100F);
		}
			
		return feeString;
	}
	
	/**
	 * Price plus the fixed and percentage fees, with no limit or variable part. Price 1000, fixed
	 * "50" and percentage "2" give 10.70 followed by the product currency, which always goes after
	 * the number here.
	 */
	public static String calculateSumAmount(String fixedFee, String percentageFee) {
		
		double fee = 0;
		PaySession mPaySession = PaySession.getInstance();
		double amount = mPaySession.getPaymentProduct().getPrice();
		
			if (fixedFee != null) {
				MyLog.d(TAG, "fee amount: " + fixedFee);
				fee = fee +  Integer.parseInt(fixedFee);
			}

			if (percentageFee != null) {
				MyLog.d(TAG, "fee percentage: " + percentageFee);
				fee = fee + (Double.parseDouble(percentageFee)/100) * amount;
			}
		
		String feeString = "";
		DecimalFormat priceFormat = new DecimalFormat("#0.00");
		
		
		feeString = priceFormat.format(amount/100F+fee/100F) + mPaySession.getPaymentProduct().getCurrency();
			
		return feeString;
	}
	
	public static String getStringFromResources(String identifer, Context context) {
		// An unknown name yields id 0, and getString then throws Resources.NotFoundException.
		int RStringResourceId = context.getResources().getIdentifier(identifer, "string", context.getPackageName());
		return context.getResources().getString(RStringResourceId);
	}

	
}
