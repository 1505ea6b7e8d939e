/*
 * Record of one top-up transaction: ids, an integer amount with its currency code, a timestamp,
 * order status, ordered products and payment type. Besides plain accessors it offers
 * getCurrencyCodeParsed, which maps three known currency codes to their symbols and passes every
 * other code through unchanged.
 */
package com.cyrinor.main.entities.backend.topup;

import com.cyrinor.main.entities.backend.order.OrderProduct;
import com.cyrinor.main.entities.backend.order.OrderStatus;
import com.cyrinor.main.entities.backend.payment.PaymentType;

import java.util.Date;
import java.util.List;

public class Topup {
	
	private String mTransactionId;
	private String mOrderId;
	private int mAmount;
	private String mCurrencyCode;
	private Date mTimestamp;
	private OrderStatus mOrderStatus;
	private List<OrderProduct> mOrderProducts;
	private PaymentType mPaymentType;
	
	public String getTransactionId() {
		return mTransactionId;
	}
	public void setTransactionId(String transactionId) {
		this.mTransactionId = transactionId;
	}
	public String getOrderID() {
		return mOrderId;
	}
	public void setOrderID(String orderID) {
		this.mOrderId = orderID;
	}
	/**
	 * Widens the stored int to long; the value still cannot exceed the int range, because
	 * setAmount takes an int.
	 */
	public long getAmount() {
		return mAmount;
	}
	public void setAmount(int amount) {
		this.mAmount = amount;
	}
	public String getCurrencyCode() {
		return mCurrencyCode;
	}
	/**
	 * Example: with currency code "GBP" this returns "£", with "CHF" it returns "CHF", and with
	 * null it returns null.
	 */
	public String getCurrencyCodeParsed() {
		return parseCurrency(mCurrencyCode);
	}
	public void setCurrencyCode(String currencyCode) {
		this.mCurrencyCode = currencyCode;
	}
	public Date getTimestamp() {
		return mTimestamp;
	}
	public void setTimestamp(Date timestamp) {
		this.mTimestamp = timestamp;
	}
	public OrderStatus getOrderStatus() {
		return mOrderStatus;
	}
	public void setOrderStatus(OrderStatus orderStatus) {
		this.mOrderStatus = orderStatus;
	}
	public List<OrderProduct> getOrderProducts() {
		return mOrderProducts;
	}
	public void setOrderProducts(List<OrderProduct> orderProducts) {
		this.mOrderProducts = orderProducts;
	}
	public PaymentType getPaymentType() {
		return mPaymentType;
	}
	public void setPaymentType(PaymentType paymentType) {
		this.mPaymentType = paymentType;
	}
	/**
	 * Matching is exact and case-sensitive, so "EUR" becomes "€" but "eur" comes back unchanged.
	 */
	private String parseCurrency(String currency) {
		// Null input skips all matching and comes back as null, so equals is never called on a
		// null reference.
		if(currency != null) {
			if(currency.equals("EUR")) {
				currency = "€";
			}
			else if(currency.equals("USD")) {
				currency = "$";
			}
			else if(currency.equals("GBP")) {
				currency = "£";
			}
		}
		return currency;
	}
}
