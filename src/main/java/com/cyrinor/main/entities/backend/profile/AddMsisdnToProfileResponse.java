/*
 * Response entity that adds one customer profile id, read and written through a plain getter and
 * setter, to the inherited base entity fields.
 */
package com.cyrinor.main.entities.backend.profile;

import com.cyrinor.main.entities.backend.BaseEntity;

public class AddMsisdnToProfileResponse extends BaseEntity {

	private String mCustomerProfileId;
	
	public String getCustomerProfileId() {
		return mCustomerProfileId;
	}

	public void setCustomerProfileId(String customerProfileId) {
		mCustomerProfileId = customerProfileId;
	}
}
