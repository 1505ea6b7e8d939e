/*
 * Plain holder for the identifier of one payment method.
 */
package com.cyrinor.main.entities.charging;

public class PaymentMethod {

	private String mMethodID;

	public String getMethodID() {
		return mMethodID;
	}

	public void setMethodID(String methodID) {
		mMethodID = methodID;
	}
}
