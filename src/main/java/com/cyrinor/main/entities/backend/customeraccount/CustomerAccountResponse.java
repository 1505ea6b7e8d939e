/*
 * Pairs a customer account with its account token. The token is held beside the account object
 * rather than inside it, and both stay null until their setters run, so a response may carry
 * either one alone.
 */
package com.cyrinor.main.entities.backend.customeraccount;

import com.cyrinor.main.entities.backend.BaseEntity;

public class CustomerAccountResponse extends BaseEntity {
	
	private CustomerAccount mCustomerAccount;
	private String mCustomerAccountToken;
	
	public CustomerAccount getCustomerAccount() {
		return mCustomerAccount;
	}
	public void setCustomerAccount(CustomerAccount mCustomerAccount) {
		this.mCustomerAccount = mCustomerAccount;
	}
	
	public String getCustomerAccountToken() {
		return mCustomerAccountToken;
	}
	public void setCustomerAccountToken(String mCustomerAccountToken) {
		this.mCustomerAccountToken = mCustomerAccountToken;
	}
}
