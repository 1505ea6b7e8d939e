/*
 * Response entity that adds a single customer profile id to the base entity; the id stays null
 * until the setter is called.
 */
package com.cyrinor.main.entities.backend.profile;

import com.cyrinor.main.entities.backend.BaseEntity;

public class deleteObiAccountResponse extends BaseEntity {

	private String mCustomerProfileId;

	public void setCustomerProfileId(String customerProfileId) {
		mCustomerProfileId = customerProfileId;
	}

	public String getCustomerProfileId() {
		return mCustomerProfileId;
	}
}
