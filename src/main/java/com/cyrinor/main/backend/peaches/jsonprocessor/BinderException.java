/*
 * Checked exception that carries a numeric error code with an optional technical message and an
 * optional customer-facing message. The code selects the text from the static table for
 * getErrorMessage, and when no customer message was given it keys the string lookup in
 * getCustomerMessage.
 */
package com.cyrinor.main.backend.peaches.jsonprocessor;

import com.cyrinor.main.backend.strings.StringUtil;

import java.util.HashMap;

public class BinderException extends Exception
{

	private static final long serialVersionUID = -5777789553188057192L;
	
	//json processor error codes
	public static final int MALFORMED_JSON_STRING = -1001;
	
	
	public static final int UNKNOWN_ERROR = -1102;

	/**
	 * Filled once by the static block; for a code not put here, getErrorMessage prints "null" as
	 * the text.
	 */
	public static final HashMap<Integer, String> mapping = new HashMap<Integer, String>();
	static
	{
		mapping.put(MALFORMED_JSON_STRING, "json string is malformed");
		mapping.put(UNKNOWN_ERROR, "Unknown error");
	}
	
	/**
	 * default error code: 0
	 */
	protected int errorCode = 0;
	
	protected String customerMessage = "";
	
	public BinderException(int error_code)
	{
		super();
		this.errorCode = error_code;
	}
	
	public BinderException(int error_code, String message)
	{
		super(message);
		this.errorCode = error_code;

	}
	
	public BinderException(int error_code, String message, String customerMsg)
	{
		super(message);
		this.errorCode = error_code;
		this.customerMessage = customerMsg;

	}
	
	public int getErrorCode()
	{
		return this.errorCode;
	}
	
	public String getErrorMessage()
	{
		String msg = "";
		if(this.getMessage()!= null)
		{
			msg = ",  message: " + this.getMessage();
		}
		// Example: code -1001 with message "bad" gives "Error(-1001): json string is malformed,
		// message: bad".
		return ("Error(" + this.errorCode + "): " + mapping.get(this.errorCode) + msg);
	}
	
	public String getCustomerMessage()
	{
		if(customerMessage != null && !"".equals(customerMessage))
		{
			return customerMessage;
		}
		else
		{
			return StringUtil.getInstance().getString(String.valueOf(errorCode));
		}
	}
}
