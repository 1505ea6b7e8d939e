/*
 * Describes one payment type: a code, display name, fixed fee amount, percentage fee, VAT and a
 * login flag. It only stores values and computes no fee from them.
 */
package com.cyrinor.main.entities.backend.cart;

public class CartPaymentType {
	
	private String mCode;
	private String mName;
	private int mFeeFixAmount;
	private float mFeePercentage;
	private float mVat;
	/**
	 * Boxed and null until set, so isLoginRequired can return null; unboxing it in a boolean test
	 * then throws NullPointerException.
	 */
	private Boolean mLoginRequired;
	
	
	public String getmCode() {
		return mCode;
	}
	public void setCode(String mCode) {
		this.mCode = mCode;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public int getFeeFixAmount() {
		return mFeeFixAmount;
	}
	public void setFeeFixAmount(int mFeeFixAmount) {
		this.mFeeFixAmount = mFeeFixAmount;
	}
	public float getFeePercentage() {
		return mFeePercentage;
	}
	public void setFeePercentage(float mFeePercentage) {
		this.mFeePercentage = mFeePercentage;
	}
	public float getVat() {
		return mVat;
	}
	public void setVat(float mVat) {
		this.mVat = mVat;
	}
	public Boolean isLoginRequired() {
		return mLoginRequired;
	}
	public void setLoginRequired(Boolean mLoginRequired) {
		this.mLoginRequired = mLoginRequired;
	}
	
	

}
