/*
 * Maps a SIM operator to its balance and number codes. The static table is keyed by the operator
 * string joined with the operator name. getCodes builds that key and returns the matching entry or
 * a new default.
 */
package com.cyrinor.main.backend.codes;

import java.util.HashMap;

public class CodeHelper {
    private static HashMap<String, Codes> allCodes = new HashMap<String, Codes>();
    static {
	Codes code;

	code = new Codes();
	code.setBalanceCode("*100#");
	code.setNumberCode("");
	allCodes.put("26202", code);

	// Fonic
	code = new Codes();
	code.setBalanceCode("*101#");
	code.setNumberCode("*135#");
	allCodes.put("26207FONIC", code);

	// blau.de
	code = new Codes();
	code.setBalanceCode("*100#");
	code.setNumberCode("");
	allCodes.put("26203blau.de", code);

	// congstar
	code = new Codes();
	code.setBalanceCode("*100#");
	code.setNumberCode("*135#");
	allCodes.put("26201congstar", code);

	code = new Codes();
	code.setBalanceCode("*100#");
	code.setNumberCode("");
	allCodes.put("26201", code);

	// MaXXim
	code = new Codes();
	code.setBalanceCode("*100#Guthaben");
	code.setNumberCode("");
	allCodes.put("26202MaXXim", code);

	code = new Codes();
	code.setBalanceCode("*101#");
	code.setNumberCode("");
	allCodes.put("23201", code);
    }

    public static Codes getCodes(String simOperator, String simOperatorName) {

	String id = getOperatorID(simOperator, simOperatorName);

	// Known keys return the shared table instance, so changing it alters later lookups. The match
	// is exact: ("26201", "congstar") finds its entry, but ("26201", "Other") builds "26201Other"
	// and gets the default, not the "26201" entry.
	Codes code = allCodes.get(id);
	if (code == null) {
	    code = new Codes();
	    code.setBalanceCode("*106#"); // default value
	    code.setNumberCode("");
	}

	return code;
    }

    private static String getOperatorID(String simOp, String simOpName) {
	StringBuffer id = new StringBuffer();
	id.append(simOp);
	if (simOpName != null && simOpName.length() > 0) {
	    id.append(simOpName);
	}
	return id.toString();
    }
}
