package com.cyrinor.main.backend.peaches.jsonprocessor;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.commands.PeachesCommandBase;
import com.cyrinor.main.classes.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a root whose first key holds an object, which in turn holds content_key with an optional
 * "lastSync".
 */
public class LastSyncCheckParser
{
	
	private static final String TAG = LastSyncCheckParser.class.getName();
	
	/**
	 * parse response of last sync request and check if it is successfully.
	 * @param base
	 * @param response
	 * @param content_key
	 * @throws APIException
	 */
	public static void parseResponse(PeachesCommandBase<?> base, final String response, final String content_key)throws APIException
	{
		try
		{
			// base must not be null, since it is dereferenced for logging.
			MyLog.d(TAG,"parseResponse: " + base.getClass().getSimpleName());
			MyLog.d(TAG,"response: " + response);
			
			JSONObject jo = new JSONObject(response);
			// Only the first key of the root object is read.
			String firstResult = jo.keys().next();
			JSONObject jo2 = jo.getJSONObject(firstResult);
			JSONObject ob = (JSONObject)jo2.get(content_key);
			
			//if we get a last sync value, it is successfully!
			try
			{
				// A missing lastSync is not an error. Nothing is saved and no exception is thrown.
				String lastSynch = ob.getString("lastSync");
				base.saveLastSynchronisation(lastSynch);
			}
			catch(JSONException e)
			{
			}
		}

		catch(NumberFormatException e)
		{
			e.printStackTrace();
			// All parse failures surface as API error -105.
			throw new APIException(APIException.UNKNOWN_JSON_STRING);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new APIException(APIException.UNKNOWN_JSON_STRING);
		}
	}
	
	
}
