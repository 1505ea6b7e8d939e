/*
 * Checks a phone number with the server and returns its normalized form and a validity flag.
 * execute calls requestDataOnline, which puts the msisdn parameter into the VERIFY_MSISDN path and
 * sends an empty parameter map. parseData then goes through parseDataNew, and doJsonProcessing
 * reads the cleaned text field by field into a VerifyMSISDNResponse.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.customeraccount.VerifyMSISDNResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMSISDNCommand extends PeachesCommandBase<VerifyMSISDNResponse> {
	
	private static final String TAG = VerifyMSISDNCommand.class.getName();

	public VerifyMSISDNCommand(Context context) {
		super(context);
	}

	@Override
	public boolean isOnlineRequest() {
		// Because the command is online-only, execute throws NO_CONNECTION when there is no
		// network and rethrows request errors instead of reading a local file.
		return true;
	}

	@Override
	public boolean isContent() {
		return false;
	}

	@Override
	public void requestDataOnline() throws APIException {
		HashMap<String, String> hm = new HashMap<String, String>();
		String msisdn = mParams.getString("msisdn");
		MyLog.d(TAG, "verify msisdn: " + msisdn);
		String pattern = PeachesServerCalls.VERIFY_MSISDN;
		pattern = pattern.replace("$MSISDN", msisdn);
		// After this returns, the base class drains this stream and closes it.
		resultStream = PeachesServerCalls.getWebResult(pattern, hm, HttpConnection.REST_API.V3);
	}

	@Override
	public void parseData() throws APIException {
		super.parseDataNew();
	}

	@Override
	public void doJsonProcessing() throws BinderException {
		MyLog.d(TAG, "mResponseText: " + mResponseText);
		VerifyMSISDNResponse response = new VerifyMSISDNResponse();
		
		JSONObject jsonObj;
		try {
			// a missing field or malformed answer fails the command, and mResult stays unset.
			jsonObj = new JSONObject(mResponseText);
			
			response.setNormalizedMsisdn(jsonObj.getString("normalizedMsisdn"));
			// getBoolean accepts a JSON boolean or the strings true or false in any case; any
			// other value throws JSONException.
			response.setValid(jsonObj.getBoolean("valid"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BinderException(BinderException.MALFORMED_JSON_STRING);
		}
				
		mResult = response;
	}
	
	@Override
	public VerifyMSISDNResponse getResult() throws APIException{
		return mResult;
	}
	
}
