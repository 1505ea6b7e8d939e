package com.cyrinor.main.classes;

import android.app.Activity;

import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.providers.Provider;
import com.cyrinor.main.entities.balance.BalanceResponse;

/**
 * Holds app-wide balance and operator state in static fields; reset() clears all of it.
 */
public class BalanceHelper {
	
	public static double currentBalance;
	public static BalanceResponse balanceResponse = new BalanceResponse();
	public static String currentPhoneNumber;
	public static Provider currentOperator;
	public static String defaultOperatorName;
	public static String defaultOperatorCode;
	public static final String defaultCurrency = "€"; // default currency. 
	
	public static BalanceResponse obiResponse;
	
	/**
	 *  Returns the currency symbol for the current balance response.
	 */
	public static String getBalanceCurrency(){
		
		// If there is no balance for now, just return an empty string since we cant know the currency. 
		if(balanceResponse == null){
			return "";
		}
		
		// US Dollar sign
		if("USD".equals(balanceResponse.getCurrency())){
			return "$";
		}
		// British pound sign
		if("GBP".equals(balanceResponse.getCurrency())){
			return "£";
		}
		
		// any other currency falls back to the Euro sign
		return defaultCurrency;
	}
	
	/**
	 * Checks for the correct currentOperator and currentPhoneNumber. If either of them are null, the app is restarted
	 * 
	 * @return true if everything is fine. if false is returned, the app restarts
	 */
	public static boolean checkCorrectValues (Activity act) {
		// When either value is missing, restarts the app and finishes the given activity; callers
		// should stop their work on false.
		if (currentPhoneNumber == null || currentOperator == null) {
			Utils.restartApp(act);
			act.finish();
			return false;
		}
		return true;
	}
	
	public static boolean isObiPossible() {
		// Provider data, when present, decides OBI support, and the provider's own flag is used
		// only without it. No operator means no OBI.
		if (currentOperator != null) {
			if (currentOperator.getMobileProviderData() == null)
				return currentOperator.isObiProvider();
			else
				return currentOperator.getMobileProviderData().isObiSupport();
		} else {
			return false;
		}
	}
	
	public static void reset() {
		// With balanceResponse null, getBalanceCurrency returns "" until a new response is set.
		balanceResponse = null;
		currentBalance = 0;
		currentPhoneNumber = null;
		currentOperator = null;
		defaultOperatorName = null;
		defaultOperatorCode = null;
		obiResponse = null;
	}
}
