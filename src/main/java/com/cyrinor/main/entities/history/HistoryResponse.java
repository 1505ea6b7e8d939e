/*
 * Holds the result of a history request: the list of transactions plus a message and an integer
 * result code. Fields are filled only through setters, so a list that is never set stays null.
 */
package com.cyrinor.main.entities.history;

import java.util.List;

public class HistoryResponse {

	private List<Transaction> mTransactionList;
	private String mMessage;
	private int mResultCode;

	public List<Transaction> getTransactionList() {
		return mTransactionList;
	}

	public void setTransactionList(List<Transaction> transactionList) {
		mTransactionList = transactionList;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}
}
