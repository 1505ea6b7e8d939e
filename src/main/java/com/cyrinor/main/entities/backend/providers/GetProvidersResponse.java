/*
 * Response entity wrapping a list of Provider objects; the list is stored and returned as the same
 * object and stays null until set.
 */
package com.cyrinor.main.entities.backend.providers;

import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

public class GetProvidersResponse extends BaseEntity {

	private ArrayList<Provider> mResult;

	public ArrayList<Provider> getResult() {
		return mResult;
	}

	public void setResult(ArrayList<Provider> result) {
		mResult = result;
	}
}
