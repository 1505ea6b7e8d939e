package com.cyrinor.main.backend.peaches.jsonprocessor;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.commands.OrderDetailsCommand;
import com.cyrinor.main.backend.peaches.commands.PeachesCommandBase;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unwraps server envelopes and checks their status before the content is handed to JSONProcessor.
 */
public class ResponseParser
{

	private static final String TAG = ResponseParser.class.getName();

	/**
	 * checks the server response and returns the content as string
	 * to become parsed via the respective (specific) JSONProcessor.
	 * 
	 * @param base
	 * @param response
	 * @param content_key
	 * @return
	 * @throws APIException
	 */

	public static String parseResponse(PeachesCommandBase<?> base,
			final String response, final String content_key)
			throws APIException
	{

		try
		{
			if (response == null)
			{
				// Callers get "", which JSONProcessor treats as empty input.
				return "";
			}
			else
			{
				if (base != null)
				{
					MyLog.d(TAG, "parseResponse: " + base.getClass().getSimpleName());
				}
				
				JSONObject jo = new JSONObject(response);
				// The value under the root's first key is the envelope. content_key names the
				// object that carries the status fields. Without it there is no status to check,
				// and the empty-content branches below answer.
				String firstResult = jo.keys().next();
				JSONObject outerObject = jo.getJSONObject(firstResult);
				JSONObject ob = content_key == null || !outerObject.has(content_key) ? null : (JSONObject) outerObject.get(content_key);
				
				

				final String statusNumeric = ob != null ? ob.getString("statusCode") : "0";
				final String status = ob != null ? ob.getString("statusMessage") : "";
				
				JSONObject statusCustomerMessageJS = new JSONObject();
				// customerMessage is optional. If it is absent or JSON null, an empty object is
				// passed to APIException.
				if (ob != null && !ob.isNull("customerMessage"))
				{
					statusCustomerMessageJS = ob.getJSONObject("customerMessage");
				}
				
				MyLog.d(TAG, "status is here: " + statusNumeric);
				// The status arrives as text. Non-numeric text raises NumberFormatException, which
				// becomes -105.
				final int status_code = Integer.parseInt(statusNumeric);

				if (status_code != 0)
				{
					MyLog.d(TAG, "status code = " + status_code);

					// order details are returned even on an error status
					if (!(base instanceof OrderDetailsCommand))
					{
						throw new APIException(status_code, StringUtil
								.getInstance().getString(
										Integer.toString(status_code)), statusCustomerMessageJS);
					}

				}

				if (content_key == null || content_key.length() == 0)
				{
					MyLog.d(TAG, "content key is null or empty");
					return "";
				}
				else
				{
					if (!outerObject.has(content_key))
					{
						MyLog.d(TAG, "content key not available");
						return "";
					}
					else
					{
						// The envelope may hold only the content key. Any sibling key raises -104.
						if (outerObject.length() > 1)
						{
							throw new APIException(APIException.UNKNOWN_RESPONSE);
						}
						
						// do not throw an exception when lastSync is not here!!!!
						try
						{
							// lastSync is optional and is saved only when it is present and base
							// is not null.
							String lastSynch = ob.getString("lastSync");
							if (base != null)
							{
								base.saveLastSynchronisation(lastSynch);
							}
						}
						catch (JSONException e)
						{
						}

						MyLog.d(TAG, "parsing finished");

						Object ret_object = outerObject.get(content_key);
						
						// special case for parsing orderstatus with different
						// text
						if (ret_object instanceof JSONObject)
						{
							// Only object content is altered. Arrays and scalar values are
							// returned unchanged.
							exchangeOrderStatusText((JSONObject) ret_object, status);
						}

						// Returns the content as JSON text, with its status fields still included.
						return ret_object.toString();

					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new APIException(APIException.UNKNOWN_JSON_STRING);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			throw new APIException(APIException.UNKNOWN_JSON_STRING);
		}
	}

	/**
	 * checks the server response and returns the content as string
	 * to become parsed via the respective (specific) JSONProcessor.
	 * 
	 * @param base
	 * @param response
	 * @return
	 * @throws APIException
	 */
	public static String parseResponseNew(PeachesCommandBase<?> base, final String response) throws APIException
	{
		try
		{
			if (response == null)
			{
				return "";
			}
			else
			{
				if (base != null)
				{
					MyLog.d(TAG, "parseResponse: " + base.getClass().getSimpleName());
				}
								
				JSONObject ob = new JSONObject(response);

				// All three fields are required. A missing one raises JSONException, which becomes
				// -105.
				final String statusCode = ob.getString("statusCode");
				final String statusCodeNumeric = ob.getString("statusCodeNumeric");
				final String statusMessage = ob.getString("message");
				
				JSONObject statusCustomerMessageJS = new JSONObject();
				if (!ob.isNull("customerMessage"))
				{
					statusCustomerMessageJS = ob.getJSONObject("customerMessage");
				}
				
				MyLog.d(TAG, "status is here: " + statusCodeNumeric + ", status code: " + statusCode + ", customer message:"+statusCustomerMessageJS.toString());
				final int status_code = Integer.parseInt(statusCodeNumeric);

				if (status_code != 0)
				{
					MyLog.d(TAG, "status code = " + status_code);

					// order details are returned even on an error status
					if (!(base instanceof OrderDetailsCommand))
					{
						throw new APIException(status_code, StringUtil
								.getInstance().getString(
										Integer.toString(status_code)), statusCustomerMessageJS);
					}

				}

				
				// do not throw an exception when lastSync is not here!!!!
				try
				{
					String lastSynch = ob.getString("lastSync");
					if (base != null)
					{
						base.saveLastSynchronisation(lastSynch);
					}
				}
				catch (JSONException e)
				{
				}

				MyLog.d(TAG, "parsing finished");

				// special case for parsing orderstatus with different
				// text
				exchangeOrderStatusText(ob, statusMessage);

				// The whole root object is returned, not a sub-key.
				return ob.toString();

			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new APIException(APIException.UNKNOWN_JSON_STRING);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			throw new APIException(APIException.UNKNOWN_JSON_STRING);
		}
	}
	
	/**
	 * replaces the orderStatusText of the result object with the given statusMessage
	 * @param content
	 * @param statusMessage
	 * @throws JSONException
	 */
	private static void exchangeOrderStatusText(JSONObject content, String statusMessage) throws JSONException
	{
		// Only replaces an orderStatusText that already exists inside an object-valued "result"
		// and never adds it. Edits content in place, so a later toString includes the change.
		if (content.has("result"))
		{
			if (content.get("result") instanceof JSONObject)
			{
				JSONObject result = content.getJSONObject("result");

				if (result.has("orderStatusText"))
				{
					result.put("orderStatusText", statusMessage);
				}
			}
		}
	}

}
