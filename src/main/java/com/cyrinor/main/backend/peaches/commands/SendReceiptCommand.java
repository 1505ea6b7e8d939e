/*
 * Sends a receipt for one transaction through the base command flow. requestDataOnline builds the
 * call from the email, language and transactionId parameters, parseData routes to parseDataNew,
 * and doJsonProcessing maps the answer to a ReceiptResponse. setParameters must come before
 * execute.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.entities.backend.receipt.ReceiptResponse;

import java.util.HashMap;

public class SendReceiptCommand extends PeachesCommandBase<ReceiptResponse> {
	
	public SendReceiptCommand(Context context) {
		super(context);
	}

	@Override
	public void requestDataOnline() throws APIException {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("email", mParams.getString("email"));
		hm.put("language", mParams.getString("language"));
		String receiptPath = PeachesServerCalls.SEND_RECEIPT;
		// Bundle.getString gives null for a missing transactionId, and String.replace then throws
		// NullPointerException before any request is made.
		receiptPath = receiptPath.replace("$TRANSACTIONID", mParams.getString("transactionId"));
		resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.OP_SEND_RECEIPT, receiptPath, hm, null, HttpConnection.REST_API.V3);
	}

	@Override
	public void parseData() throws APIException {
		// parseDataNew would store a sync date, but saveLastSynchronisation skips it here because
		// isOnlineRequest is true and isContent is false.
		super.parseDataNew();
	}

	@Override
	public void doJsonProcessing() throws BinderException {
		JSONProcessor<ReceiptResponse> p = new JSONProcessor<ReceiptResponse>(ReceiptResponse.class);
		mResult = p.startProcessing(mResponseText);
	}
	
	@Override
	public ReceiptResponse getResult() throws APIException{
		return mResult;
	}

	@Override
	public boolean isOnlineRequest() {
		return true;
	}

	@Override
	public boolean isContent() {
		return false;
	}
	
}
