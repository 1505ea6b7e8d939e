/*
 * Carries a numeric code, a developer message and a customer-facing message for a failed request.
 * Local codes are negative constants registered in the inherited mapping table for default texts.
 * getCustomerMessageForLocal builds the customer message from a per-language JSON object, or else
 * from a StringUtil text looked up by the code, and appends the code in brackets.
 */
package com.cyrinor.main.backend.peaches;

import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.Constants;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class APIException extends BinderException {

	public final static int NO_OFFLINE_DATA = -101;

	public final static int NO_DATA_TO_PERSIST = -102;

	public final static int IO_ERROR = -103;

	public final static int UNKNOWN_RESPONSE = -104;
	
	public final static int UNKNOWN_JSON_STRING = -105;
	
	public final static int NO_SD_CARD = -106;
	
	public final static int NO_CONNECTION = -107;

	public static final String STATUS_OK = "STATUS_OK";

	/**
	 * ID for marshaling/unmarshalling.
	 */
	private static final long serialVersionUID = -5777799553188057192L;

	public static final int OK = 0;

	static {
		// Default texts read by getErrorMessage when no message was given; NO_CONNECTION and OK
		// have no entry.
		mapping.put(NO_OFFLINE_DATA, "No offline data available");
		mapping.put(NO_DATA_TO_PERSIST, "No data to persist");
		mapping.put(IO_ERROR, "IO error");
		mapping.put(UNKNOWN_RESPONSE, "Unknown response");
		mapping.put(UNKNOWN_JSON_STRING, "Unknown JSON string");
		mapping.put(NO_SD_CARD, "No sd card");
	}

	/**
	 * Creates a new instance of APIException.
	 * 
	 * @param error_code
	 * @param message
	 */
	public APIException(int error_code, String message, JSONObject cm) {
		super(error_code, message,getCustomerMessageForLocal(cm,error_code));
		this.errorCode = error_code;
		customerMessage = getCustomerMessageForLocal(cm,this.errorCode);
	}

	/**
	 * Creates a new instance of APIException.
	 * 
	 * @param error_code
	 * @param message
	 */
	public APIException(int error_code, String message, String cms) {
		super(error_code, message,cms);
		this.errorCode = error_code;
		// Unlike the other constructors, the given text is kept as is, without the code appended.
		this.customerMessage = cms;
	}

	public APIException(int error_code) {
		super(error_code);
		errorCode = error_code;
		customerMessage = getCustomerMessageForLocal(null,errorCode);
	}

	public APIException(BackendException e) {
		super(e.getErrorCode(), e.getMessage());
		errorCode = e.getErrorCode();
		customerMessage = getCustomerMessageForLocal(null,errorCode);
	}

	private static String getCustomerMessageForLocal(JSONObject cm,
			int errorCode) {
		String msg = "";

		// Only the language part is used, e.g. "de", so cm keys are matched as bare language
		// codes.
		String locale = Locale.getDefault().getLanguage();

		if (cm != null && cm.has(locale)) {
			try {
				msg = cm.getString(locale);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (cm != null) {
			try {
				Iterator<String> keys = cm.keys();
				if(keys.hasNext()){
					msg = cm.getString(keys.next());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Example: code -107 with no usable cm text looks up "-107" in StringUtil and yields that
		// text plus " (-107)"; cm text "Card declined" with code 402 yields "Card declined (402)".
		if("".equals(msg)){
			msg = StringUtil.getInstance().getString(String.valueOf(errorCode)) + " (" +errorCode+ ")";
		}else{
			msg = msg + " (" +errorCode+ ")";
		}
		
		return msg;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getCustomerMessage() {
		return customerMessage;
	}

	@Override
	public String getErrorMessage() {
		String msg = "";
		
		if(getMessage()!=null){
			msg = getMessage();
		}else if(mapping.get(errorCode)!=null){
			msg = msg + mapping.get(errorCode);
		}
		
		if(Constants.DEBUG){
			msg = msg + " ("+errorCode+")";
		}

		return msg;
	}
	
	public boolean isBackendException(){
		// All local constants here are negative and OK is 0, so they give false.
		return errorCode>0;
	}

}
