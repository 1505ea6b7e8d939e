/*
 * Plain holder for one customer account's identifier, shop code, creation value, type and status,
 * all kept as unparsed strings; unlike the response that carries it, it does not extend
 * BaseEntity.
 */
package com.cyrinor.main.entities.backend.customeraccount;

public class CustomerAccount {
	private String mCustomerAccountId;
	private String mShopCode;
	/**
	 * Stored exactly as given; nothing here parses or checks a date format, so readers must
	 * interpret the string themselves.
	 */
	private String mCreated;
	private String mCustomerAccountType;
	private String mCustomerAccountStatus;
	
	public String getShopCode() {
		return mShopCode;
	}
	public void setShopCode(String mShopCode) {
		this.mShopCode = mShopCode;
	}
	public String getCustomerAccountId() {
		return mCustomerAccountId;
	}
	public void setCustomerAccountId(String mCustomerAccountId) {
		this.mCustomerAccountId = mCustomerAccountId;
	}
	public String getCreated() {
		return mCreated;
	}
	public void setCreated(String mCreated) {
		this.mCreated = mCreated;
	}
	public String getCustomerAccountType() {
		return mCustomerAccountType;
	}
	public void setCustomerAccountType(String mCustomerAccountType) {
		this.mCustomerAccountType = mCustomerAccountType;
	}
	public String getCustomerAccountStatus() {
		return mCustomerAccountStatus;
	}
	public void setCustomerAccountStatus(String mCustomerAccountStatus) {
		this.mCustomerAccountStatus = mCustomerAccountStatus;
	}
}
