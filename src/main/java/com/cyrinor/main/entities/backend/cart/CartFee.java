/*
 * Holds one fee entry of a cart: net and gross amounts as integers, a VAT rate as a float, and a
 * fee type.
 */
package com.cyrinor.main.entities.backend.cart;

public class CartFee {
	
	/**
	 * Fields start at zero or "", so an unset fee reads as an empty, zero-valued one rather than
	 * null.
	 */
	private int mAmount = 0;
	private int mGrossAmount = 0;
	private float mVat = 0;
	private String mFeeType ="";
	
	public int getAmount() {
		return mAmount;
	}
	public void setAmount(int mAmount) {
		this.mAmount = mAmount;
	}
	public int getGrossAmount() {
		return mGrossAmount;
	}
	public void setGrossAmount(int mGrossAmount) {
		this.mGrossAmount = mGrossAmount;
	}
	public float getVat() {
		return mVat;
	}
	public void setVat(float mVat) {
		this.mVat = mVat;
	}
	public String getFeeType() {
		return mFeeType;
	}
	public void setFeeType(String mFeeType) {
		this.mFeeType = mFeeType;
	}
	
	

}
