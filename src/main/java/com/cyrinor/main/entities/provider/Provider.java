/*
 * Data holder for one provider as parsed by ProviderResponse, with a code, login method, name,
 * registration URL and status, all strings.
 */
package com.cyrinor.main.entities.provider;

public class Provider {

	/**
	 * Public login method name constants; setLoginMethod accepts any string, not only these two.
	 */
	public static final String LOGIN_USERNAME = "LOGIN_NAME";
	public static final String LOGIN_MSISDN = "MSISDN";

	private static final String TAG = Provider.class.getName();
	private String mCode;
	private String mLoginMethod;
	private String mName;
	private String mRegistrationURL;
	private String mStatus;

	/**
	 * Returns the code field, because there is no separate ID field; the matching setter is
	 * setCode.
	 */
	public String getID() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getLoginMethod() {
		return mLoginMethod;
	}

	public void setLoginMethod(String loginMethod) {
		this.mLoginMethod = loginMethod;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getRegistrationURL() {
		return mRegistrationURL;
	}

	public void setRegistrationURL(String registrationURL) {
		this.mRegistrationURL = registrationURL;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

}
