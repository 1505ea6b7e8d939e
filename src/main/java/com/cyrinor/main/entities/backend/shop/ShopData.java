/*
 * Shop description whose fields all start with defaults, so a fresh instance returns no null until
 * a setter is given null. Getters hand back the stored objects directly, including the mutable
 * language list, so changes made by a caller show up in this object.
 */
package com.cyrinor.main.entities.backend.shop;

import com.cyrinor.main.classes.Constants;

import java.util.ArrayList;

public class ShopData {

	/**
	 * Starts at the project's default shop code rather than empty text.
	 */
	private String mCode = Constants.DEFAULT_SHOP;
	private String mName = "";
	private String mCountry = "";
	private ArrayList<String> mAvailableLanguages = new ArrayList<String>();
	private String mShopType = "";
	/**
	 * Obi support defaults to true, unlike the flag in MobileProviderData, which starts false.
	 */
	private boolean mObiSupport = true;
	private int mShopNumber = 0;
	/**
	 * Falls back to English; setDefaultLanguage accepts any string, including null.
	 */
	private String mDefaultLanguage = "en";


	public String getDefaultLanguage() {
		return mDefaultLanguage;
	}

	public void setDefaultLanguage(String mDefaultLanguage) {
		this.mDefaultLanguage = mDefaultLanguage;
	}

	public String getCode() {
		return mCode;
	}
	public String getName() {
		return mName;
	}
	public String getCountry() {
		return mCountry;
	}
	public ArrayList<String> getAvailableLanguages() {
		return mAvailableLanguages;
	}
	public String getShopType() {
		return mShopType;
	}
	public boolean getObiSupport() {
		return mObiSupport;
	}
	public int getShopNumber() {
		return mShopNumber;
	}
	public void setCode(String code) {
		this.mCode = code;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public void setCountry(String country) {
		this.mCountry = country;
	}
	public void setAvailableLanguages(ArrayList<String> availableLanguages) {
		this.mAvailableLanguages = availableLanguages;
	}
	public void setShopType(String shopType) {
		this.mShopType = shopType;
	}
	public void setObiSupport(boolean obiSupport) {
		this.mObiSupport = obiSupport;
	}
	public void setShopNumber(int shopNumber) {
		this.mShopNumber = shopNumber;
	}

}
