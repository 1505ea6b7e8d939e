/*
 * Mutable holder for one operator's balance code and number code; both stay null until their
 * setters are called.
 */
package com.cyrinor.main.backend.codes;

public class Codes {
    private String mBalanceCode;
    private String mNumberCode;

    public Codes() {

    }

    public String getBalanceCode() {
	return mBalanceCode;
    }

    public void setBalanceCode(String balanceCode) {
	mBalanceCode = balanceCode;
    }

    public String getNumberCode() {
	return mNumberCode;
    }

    public void setNumberCode(String numberCode) {
	mNumberCode = numberCode;
    }
}
