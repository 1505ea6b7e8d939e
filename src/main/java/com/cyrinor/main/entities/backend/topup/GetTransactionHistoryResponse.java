/*
 * Response entity wrapping the list of Topup transactions, stored and returned as the same list
 * object.
 */
package com.cyrinor.main.entities.backend.topup;

import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

public class GetTransactionHistoryResponse extends BaseEntity {

	private ArrayList<Topup> mResult;

	public ArrayList<Topup> getResult() {
		return mResult;
	}

	public void setResult(ArrayList<Topup> result) {
		mResult = result;
	}
}
