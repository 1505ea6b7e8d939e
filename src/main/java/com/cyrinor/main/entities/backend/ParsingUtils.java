/*
 * Reads optional JSON fields, returning "", 0f or 0 when the key is missing or null. A present
 * value that cannot be converted still throws JSONException.
 */
package com.cyrinor.main.entities.backend;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsingUtils {

	public static String checkObjectForString(String element, JSONObject json) throws JSONException{
		return (json.isNull(element))? "" :json.getString(element);
	}
	
	public static float checkObjectForFloat(String element, JSONObject json) throws JSONException{
		// The double is narrowed to float and can lose precision.
		return (json.isNull(element))? 0f :(float) json.getDouble(element);
	}
	
	public static int checkObjectForInt(String element, JSONObject json) throws JSONException{
		return (json.isNull(element))? 0 :json.getInt(element);
	}
	
	
	
	
}
