/*
 * Decides from a sync response whether the server reported changes. It answers false for null
 * input and for JSON that fails to parse, which is printed only when Constants.DEBUG is set.
 */
package com.cyrinor.main.backend.peaches.jsonprocessor;

import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynchResponseParser
{

	private static final String TAG = SynchResponseParser.class.getName();

	/**
	 * parse response of last sync request and check if there are changes.
	 * 
	 * @param response
	 * @return
	 */
	public static boolean parseResponse(final String response)
	{
		boolean hasChanges = false;
		try
		{
			if (response != null)
			{
				JSONObject jo = new JSONObject(response);
				String firstResult = jo.keys().next();
				// Expects the shape {"anyKey":{"return":{"statusCode":...,"result":[...]}}}; a
				// JSON null under the first key means no changes.
				if (jo.isNull(firstResult))
				{
					// a null value is treated as no changes
					MyLog.i(TAG, "There was the value NULL for '" + firstResult + "' by checking Sync. For Result :" + response);
				}
				else
				{
					JSONObject jo2 = jo.getJSONObject(firstResult);
					JSONObject ob = (JSONObject) jo2.get("return");

					String status = ob.getString("statusCode");
					MyLog.d(TAG, "statuscode: " + status);

					// Only JSONException is caught, so a non-numeric statusCode leaves this method
					// as NumberFormatException.
					final int status_code = Integer.parseInt(status);

					boolean resultAvailable = true;
					try
					{
						ob.getJSONArray("result");
					}
					catch (JSONException e)
					{
						MyLog.w(TAG, "result is not an array");
						
						if (Constants.DEBUG)
							e.printStackTrace();
						resultAvailable = false;

					}

					// Status 0 or 1 with any result array counts as changes, even an empty one:
					// statusCode "1" with [] gives true, while statusCode "2" with items gives
					// false.
					if (status_code == 0 || status_code == 1)
					{
						if (resultAvailable)
						{
							MyLog.d(TAG, "there are changes for this request!!");
							hasChanges = true;
						}
						else
						{
							MyLog.d(TAG, "no changes for this request");
						}
					}
					else
					{
						MyLog.d(TAG, "no changes for this request");
					}

				}
			}
			return hasChanges;
		}
		catch (JSONException e)
		{
			if (Constants.DEBUG)
				e.printStackTrace();
		}

		return hasChanges;
	}
	
	/**
	 * new parse method
	 * parse response of last sync request and check if there are changes.
	 * 
	 * @param response
	 * @return
	 */
	public static boolean parseResponseNew(final String response)
	{
		boolean hasChanges = false;
		try
		{
			if (response != null)
			{
				JSONObject jo = new JSONObject(response);
				// Here the array sits at the top level and must hold at least one element; a
				// missing or non-array result throws and yields false.
				JSONArray content = jo.getJSONArray("result");
				
				if (content != null && content.length() > 0)
				{
					hasChanges = true;
				}
				
			}
			return hasChanges;
		}
		catch (JSONException e)
		{
			if (Constants.DEBUG)
				e.printStackTrace();
		}

		return hasChanges;
	}

}
