/*
 * Minimal holder for one provider code, null until setCode is called.
 */
package com.cyrinor.main.entities.backend.providers;

public class SupportedProvider {

	private String mCode;

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}
	
}
