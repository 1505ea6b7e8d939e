/*
 * Backend connection failures carry a numeric code, and getErrorMessage prefers a fixed text from
 * the static mapping, falling back to the message passed to the constructor.
 */
package com.cyrinor.main.backend.web.connection;

import java.util.HashMap;

public class WebconnectionException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes absent from this map, such as RESULT_ERROR, take their text from the constructor
	 * message. Mapped codes ignore any message that was passed.
	 */
	public static final HashMap<Integer, String> mapping = new HashMap<Integer, String>();
	
	public static final int NETWORK_ERROR = 1;
	public static final int RESULT_ERROR = 2;
	public static final int NO_ERROR_HANDLER = 3;
	public static final int REQUIRED_FIELD_EMPTY = 4;
	public static final int MD5_FAILED = 5;
	
	static {
		WebconnectionException.mapping.put(NETWORK_ERROR, "Network error");
		WebconnectionException.mapping.put(NO_ERROR_HANDLER, "no error handler found");
		WebconnectionException.mapping.put(REQUIRED_FIELD_EMPTY, "a reqired field is empty");
		WebconnectionException.mapping.put(MD5_FAILED, "failed to generate md5 hash");
	}
	
	private int errorCode;
		
	public WebconnectionException(int errorCode, String errorMessage){
		super(errorMessage);
		this.errorCode = errorCode;
	}
	

	public WebconnectionException(int errorCode){
		super();
		this.errorCode = errorCode;
	}
	
	public int getErrorCode(){
		return errorCode;
	}
	
	
	/**
	 * For NETWORK_ERROR this returns "Network error" even if another message was passed. An
	 * unmapped code built with the one-argument constructor returns null.
	 */
	public String getErrorMessage(){
		String msg = WebconnectionException.mapping.get(errorCode);
		if(msg == null){
			msg = this.getMessage();
		}
		return msg;
	}

}
