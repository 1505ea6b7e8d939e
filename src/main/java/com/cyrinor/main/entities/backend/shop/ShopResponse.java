/*
 * Response entity wrapping a list of ShopData entries, null until setResult is called.
 */
package com.cyrinor.main.entities.backend.shop;

import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

public class ShopResponse extends BaseEntity {

	private ArrayList<ShopData> mResult;

	public ArrayList<ShopData> getResult() {
		return mResult;
	}

	public void setResult(ArrayList<ShopData> result) {
		mResult = result;
	}

}
