/*
 * Carries the outcome of checking a phone number: its normalized form and whether it is valid.
 */
package com.cyrinor.main.entities.backend.customeraccount;

import com.cyrinor.main.entities.backend.BaseEntity;

public class VerifyMSISDNResponse extends BaseEntity {
	
	private String normalizedMsisdn;
	/**
	 * Boxed, so it stays null until set; unboxing that null into a boolean throws.
	 */
	private Boolean valid;
	
	public String getNormalizedMsisdn() {
		return normalizedMsisdn;
	}
	public void setNormalizedMsisdn(String normalizedMsisdn) {
		this.normalizedMsisdn = normalizedMsisdn;
	}
	public Boolean isValid() {
		return valid;
	}
	public void setValid(Boolean valid) {
		this.valid = valid;
	}
}
