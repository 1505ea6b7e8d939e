/*
 * Serializable provider record with a name, code, login method, registration URL, status,
 * product-group type and optional MobileProviderData. Its natural ordering is by name, ignoring
 * letter case, so a sorted provider list comes out alphabetical.
 */
package com.cyrinor.main.entities.backend.providers;

import java.io.Serializable;

public class Provider implements Comparable<Provider>, Serializable {

	/**
	 * Fixed stream version id; keep it stable so providers serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 8085276838638379082L;
	private String mName;
	private String mCode;
	private MobileProviderData mMobileProviderData;
	private String mLoginMethod;
	/**
	 * This one flag drives both hasProducts and isObiProvider, which therefore always return
	 * opposite values.
	 */
	private boolean mHasProducts;
	private String mRegistrationURL;
	private String mStatus;
	private String mProductGroupType;
	
	public enum EProductGroupType {MOBILE_PROVIDER}
	
	public String getName() {
		return mName;
	}
	public String getCode() {
		return mCode;
	}
	public String getLoginMethod() {
		return mLoginMethod;
	}
	public String getRegistrationURL() {
		return mRegistrationURL;
	}
	public String getProviderStatus() {
		return mStatus;
	}
	public String getProductGroupType() {
		return mProductGroupType;
	}
	public MobileProviderData getMobileProviderData() {
		return mMobileProviderData;
	}
	/**
	 * has providers products
	 * @return
	 */
	public boolean hasProducts() {
		return mHasProducts;
	}
	/**
	 * a provider without products is an obi provider
	 * @return
	 */
	public boolean isObiProvider() {
		return !mHasProducts;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public void setCode(String code) {
		this.mCode = code;
	}
	public void setLoginMethod(String loginMethod) {
		this.mLoginMethod = loginMethod;
	}
	public void setRegistrationURL(String registrationURL) {
		this.mRegistrationURL = registrationURL;
	}
	public void setProviderStatus(String status) {
		this.mStatus = status;
	}
	public void setProductGroupType(String productGroupType) {
		this.mProductGroupType = productGroupType;
	}
	public void setMobileProviderData(MobileProviderData mobileProviderData) {
		this.mMobileProviderData = mobileProviderData;
	}
	public void setHasProducts(boolean hasProducts) {
		this.mHasProducts = hasProducts;
	}
	@Override
	public int compareTo(Provider another) {
		// Example: "vodafone" against "Vodafone" gives 0, and "O2" sorts before "Vodafone"; a null
		// name on either side throws NullPointerException.
		return mName.compareToIgnoreCase(another.getName());
	}
	
}
