/*
 * Holds one saved contact as a mutable name, msisdn and Provider triple that FavoriteUtils
 * serializes as part of a list; it defines no equals, so removing it from a list matches only the
 * same instance.
 */
package com.cyrinor.main.classes.favorites;

import com.cyrinor.main.entities.backend.providers.Provider;

import java.io.Serializable;

public class Favorite implements Serializable {
	/**
	 * Fixed so that stored favorite files still deserialize after the class is rebuilt.
	 */
	private static final long serialVersionUID = 6548733064533315810L;
	private String mName;
	private String mMsisdn;
	private Provider mProviderCode;
	
	/**
	 * 
	 * @param name Contact name
	 * @param msisdn Contact msisdn
	 */
	public Favorite(String name, String msisdn, Provider provider) {
		mName = name;
		mMsisdn = msisdn;
		mProviderCode = provider;		
	}

	public String getName() {
		return mName;
	}

	public void setName(String value) {
		mName = value;
	}

	public String getMsisdn() {
		return mMsisdn;
	}

	public void setMsisdn(String value) {
		mMsisdn = value;
	}
	
	public Provider getProvider() {
		return mProviderCode;
	}
	
	public void setProvider(Provider provider) {
		mProviderCode = provider;
	}
}
