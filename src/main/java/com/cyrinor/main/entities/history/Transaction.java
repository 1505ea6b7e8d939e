/*
 * Data holder for one past transaction: its ID, a date stored as a long, the product ID, the
 * payment method ID, a state string and an amount.
 */
package com.cyrinor.main.entities.history;

public class Transaction {

	private String mTransactionID;
	private long mDate;
	private String mProductID;
	/**
	 * This ID is a long, while PaymentMethod keeps its ID as a String, so matching the two needs a
	 * conversion.
	 */
	private long mPaymentMethodID;
	private String mTransactionState;
	private double mAmount;

	public String getTransactionID() {
		return mTransactionID;
	}

	public void setTransactionID(String transactionID) {
		mTransactionID = transactionID;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		mDate = date;
	}

	public String getProductID() {
		return mProductID;
	}

	public void setProductID(String productID) {
		mProductID = productID;
	}

	public long getPaymentMethodID() {
		return mPaymentMethodID;
	}

	public void setPaymentMethodID(long paymentMethodID) {
		mPaymentMethodID = paymentMethodID;
	}

	public String getTransactionState() {
		return mTransactionState;
	}

	public void setTransactionState(String transactionState) {
		mTransactionState = transactionState;
	}

	public double getAmount() {
		return mAmount;
	}

	public void setAmount(double amount) {
		mAmount = amount;
	}
}
