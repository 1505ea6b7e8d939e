/*
 * Holds the status fields common to backend JSON responses and parses them with fromJson;
 * CartResponse extends it. fromJson requires message, statusCodeNumeric and statusCode, and any
 * JSONException is logged and rethrown as BackendException with the JSON_EXCEPTION code.
 */
package com.cyrinor.main.entities.backend;

import com.cyrinor.main.backend.web.BackendException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity {
	
	protected final static String RESPONSE_MESSAGE = "message";
	protected final static String RESPONSE_STATUS_CODE_NUMERIC = "statusCodeNumeric";
	protected final static String RESPONSE_STATUS_CODE = "statusCode";
	protected final static String RESPONSE_STATUS_CODE_CUSTOMERMESSAGE = "customerMessage";

	protected String mMessage;
	protected int mStatusCodeNumeric;
	protected String mStatusCode;
	protected JSONObject mCustomerMessage;

	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	public int getStatusCodeNumeric() {
		return mStatusCodeNumeric;
	}
	public void setStatusCodeNumeric(int mStatusCodeNumeric) {
		this.mStatusCodeNumeric = mStatusCodeNumeric;
	}
	public String getStatusCode() {
		return mStatusCode;
	}
	public void setStatusCode(String mStatusCode) {
		this.mStatusCode = mStatusCode;
	}
	public JSONObject getCustomerMessage() {
		return mCustomerMessage;
	}
	public void setCustomerMessage(JSONObject mCustomerMessage) {
		this.mCustomerMessage = mCustomerMessage;
	}
	
	/**
	 * Always returns a plain BaseEntity, so subclass fields are not filled here.
	 */
	public static BaseEntity fromJson(JSONObject jsObject) throws BackendException {
		try {
			BaseEntity response = new BaseEntity();
			response.setMessage(jsObject.getString(RESPONSE_MESSAGE));
			response.setStatusCodeNumeric(jsObject.getInt(RESPONSE_STATUS_CODE_NUMERIC));
			response.setStatusCode(jsObject.getString(RESPONSE_STATUS_CODE));
			// isNull is true for both a missing key and an explicit JSON null; either way
			// mCustomerMessage stays null.
			if(!jsObject.isNull(RESPONSE_STATUS_CODE_CUSTOMERMESSAGE)){
				response.setCustomerMessage(jsObject.getJSONObject(RESPONSE_STATUS_CODE_CUSTOMERMESSAGE));
			}
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BackendException(BackendException.JSON_EXCEPTION);
		}
	}
}
