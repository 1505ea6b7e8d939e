/*
 * Carries a numeric error code with an optional technical message and an optional customer-facing
 * message, plus constants for the codes the backend commands raise. getMessage always reports the
 * code, for example "Status Code: 1215" for JSON_EXCEPTION, so it never returns the text passed to
 * a constructor.
 */
package com.cyrinor.main.backend.web;

import java.util.HashMap;
import java.util.Map;

public class BackendException extends Exception {

	private static final long serialVersionUID = -583004195380451685L;

	public static final int NETWORK_ERROR = 1202;
	public static final int UNKNOWN_RESPONSE = 1204;
	public static final int UNKNOWN_ERROR = 1205;
	public static final int UNKNOWN_RESPONCECODE = 1207;
	public static final int SERVER_ERROR = 1211;
	public static final int NO_OFFLINE_DATA = 1212;
	public static final int NO_DATA_TO_PERSIST = 1213;
	public static final int IO_ERROR = 1206;
	public static final int NO_SDCARD = 1214;
	public static final int JSON_EXCEPTION = 1215;
	public static final int HTTP_ERROR = 1216;

	/**
	 * Filled once in the static block with a short description for every code except
	 * UNKNOWN_ERROR.
	 */
	private static Map<Integer, String> mapping = new HashMap<Integer, String>();

	static {
		mapping.put(NETWORK_ERROR, "network error");
		mapping.put(UNKNOWN_RESPONSE, "Unknown response");
		mapping.put(UNKNOWN_RESPONCECODE, "unknown http responce code");
		mapping.put(SERVER_ERROR, "server error");
		mapping.put(NO_OFFLINE_DATA, "there are no offline data available");
		mapping.put(NO_DATA_TO_PERSIST, "no data available to persist");
		mapping.put(IO_ERROR, "error save/load local data.");
		mapping.put(NO_SDCARD, "no sd card mounted. ");
		mapping.put(JSON_EXCEPTION, "error creating json string. ");
		mapping.put(HTTP_ERROR, "http error. ");
	}

	private int errorCode;
	/**
	 * Stays null unless the three-argument constructor or setCustomerMessage sets it.
	 */
	private String customerMessage;

	public BackendException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public BackendException(int errorCode, String message, String customerMessage) {
		super(message);
		this.errorCode = errorCode;
		this.customerMessage = customerMessage;
	}

	/**
	 * Leaves the superclass message null, but getMessage still returns the code text.
	 */
	public BackendException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return "Status Code: " + errorCode;
	}

	public String getCustomerMessage() {
		return customerMessage;
	}

	public void setCustomerMessage(String customerMessage) {
		this.customerMessage = customerMessage;
	}

	/**
	 * getErrorMessage never returns null, so the condition always holds and the superclass message
	 * is always replaced.
	 */
	@Override
	public String getMessage() {
		String baseMessage = super.getMessage();
		if(getErrorMessage() != null){
			baseMessage = getErrorMessage();
		}

		return baseMessage;
	}

}
