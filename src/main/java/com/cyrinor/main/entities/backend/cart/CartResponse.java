/*
 * Extends the base response with cart order data: order and transaction ids, integer net and gross
 * amounts, order status, currency, timestamp, the product, the fee and the payment type. Besides
 * plain accessors it converts the currency code to a display symbol.
 */
package com.cyrinor.main.entities.backend.cart;

import com.cyrinor.main.entities.backend.BaseEntity;
import com.cyrinor.main.entities.backend.products.Product;

public class CartResponse extends BaseEntity {
	
	private String mOrderId;
	private String mTransactionId;
	
	private int mGrossAmount;
	private int mAmount;
	private String mOrderStatus;
	private String mCurrencyCode;
	private String mTimeStamp;
	
	/**
	 * Typed as Product from the products package, not CartProduct.
	 */
	private Product mProduct;
	
	private CartFee mFee;
	private CartPaymentType mPaymentType;
	
	public String getmTransactionId() {
		return mTransactionId;
	}
	public void setTransactionId(String mTransactionId) {
		this.mTransactionId = mTransactionId;
	}
	
	public String getOrderId() {
		return mOrderId;
	}
	public void setOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}
	public int getGrossAmount() {
		return mGrossAmount;
	}
	public void setGrossAmount(int mGrossAmount) {
		this.mGrossAmount = mGrossAmount;
	}
	public int getAmount() {
		return mAmount;
	}
	public void setAmount(int mAmount) {
		this.mAmount = mAmount;
	}
	public String getOrderStatus() {
		return mOrderStatus;
	}
	public void setOrderStatus(String mOrderStatus) {
		this.mOrderStatus = mOrderStatus;
	}
	public String getCurrencyCode() {
		return mCurrencyCode;
	}
	/**
	 * Example: "EUR" gives the euro sign, "USD" gives "$", "GBP" gives the pound sign, "CHF" comes
	 * back as "CHF" and null stays null.
	 */
	public String getCurrencyCodeParsed(){
		return parseCurrency(mCurrencyCode);
	}
	public void setCurrencyCode(String mCurrencyCode) {
		this.mCurrencyCode = mCurrencyCode;
	}
	public String getTimeStamp() {
		return mTimeStamp;
	}
	public void setTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	public Product getProduct() {
		return mProduct;
	}
	public void setProduct(Product mProduct) {
		this.mProduct = mProduct;
	}
	public CartFee getFee() {
		return mFee;
	}
	public void setFee(CartFee mFee) {
		this.mFee = mFee;
	}
	public CartPaymentType getPaymentType() {
		return mPaymentType;
	}
	public void setPaymentType(CartPaymentType mPaymentType) {
		this.mPaymentType = mPaymentType;
	}
	
	// Maps known currency codes to their symbols; others are returned unchanged
	private String parseCurrency(String currency) {
		// The unbraced if chain falls through to the final return for null or unknown codes;
		// comparison is case-sensitive, so "eur" is returned unchanged.
		if(currency!=null)
			if (currency.equals("EUR"))
				return "\u20AC";
			else if (currency.equals("USD"))
				return "$";
			else if (currency.equals("GBP"))
				return "\u00A3";
			
		return currency;
	}
	
	
	

}
