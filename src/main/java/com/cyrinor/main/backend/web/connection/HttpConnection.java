/*
 * Sends authenticated HTTP requests to the backend and returns the response, retrying until a 2xx
 * status arrives or three attempts have been made. doHttpGet and doHttpPut pass through to
 * doHttpCall. doHttpCall appends query parameters, sets headers by REST_API version, optionally
 * writes a body, and returns the raw stream, which getString can flatten into one string.
 * doJSONPost runs the same retry loop for JSON POST bodies but reads the reply itself. Non-2xx
 * results and I/O failures raise different error codes in WebconnectionException or
 * BackendException.
 */
package com.cyrinor.main.backend.web.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class provides all functions to receive data from the provider server
 *
 */
public class HttpConnection {

	private static final String LOG_TAG = HttpConnection.class.getSimpleName();
	private static final String TAG = HttpConnection.class.getName();

	/**
	 * Chooses the Content-Type header in doHttpCall. NONE adds no version header, and V3_CUSTOMER
	 * also sends the customer account token stored in shared preferences.
	 */
	public enum REST_API {
		NONE,
		V2,
		V3,
		V3_CUSTOMER
	};

	/**
	 * extracts the string from a inputstream <br>
	 * and removes all linebreaks
	 * 
	 * @param inputStream
	 * @return the text string
	 */
	public static String getString(InputStream inputStream) {
		// Lines are joined without separators, so "a\nb" becomes "ab". The stream is closed in
		// every path, and an IOException while reading gives an empty string rather than the text
		// read so far.
		if (inputStream == null) {
			return "";
		}
		try {
			InputStreamReader isr = new InputStreamReader(inputStream);
			BufferedReader br = new BufferedReader(isr);

			String str = "";
			String res = "";

			while ((str = br.readLine()) != null) {
				res += str;
			}
			return res;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static InputStream doHttpPut(String url,
			HashMap<String, String> getValues, REST_API api) throws WebconnectionException {
		return doHttpCall(url, getValues, "PUT", api);
	}

	public static InputStream doHttpGet(String url,
			HashMap<String, String> getValues, REST_API api) throws WebconnectionException {
		return doHttpCall(url, getValues, "GET", api);
	}

	public static InputStream doHttpCall (String url, HashMap<String, String> getValues, String method, REST_API api) throws WebconnectionException {
		return doHttpCall(url, getValues, method, null, api);
	}

	public static InputStream doHttpCall (String url, HashMap<String, String> getValues, String method, String payload, REST_API api) throws WebconnectionException {
		try {

			// first records whether the "?" has been written yet. Entries with a null value are
			// skipped, so {a=null, b=1} yields "?b=1". Only values are URL-encoded, keys are
			// appended as given, and the HashMap iteration order decides the parameter order.
			boolean first = true;
			if (getValues != null) {
				Set<Map.Entry<String, String>> queryEntries = getValues.entrySet();
				for (Map.Entry<String, String> entry : queryEntries) {
					MyLog.d(TAG, "key: " + entry.getKey() + ", value: " + entry.getValue());
					if (first) {
						if (entry != null && entry.getValue() != null) {
							url += "?" + entry.getKey() + "="
									+ URLEncoder.encode(entry.getValue());
							first = false;
						}
					} else {
						if (entry != null && entry.getValue() != null) {
							url += "&" + entry.getKey() + "="
									+ URLEncoder.encode(entry.getValue());
						}
					}
				}
			}

			boolean successful = false;
			// counter starts at 1 and the loop stops once it reaches 4, so a server answering 500
			// every time receives three requests before the error is thrown.
			int counter = 1;
			// get authentification string
			String auth = Constants.API_USER_NEW + ":"
					+ (Constants.DEBUG ? Utils.unsecurePassword(Constants.API_PW_DEBUG_NEW) : Utils.unsecurePassword(Constants.API_PW_NEW));
			String authEnc = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
			// A typed number may carry spaces: Android's HTTP stack escapes them, the JDK's does not.
			URL myurl = new URL(url.replace(" ", "%20"));
			HttpURLConnection urlConnection;
			do {
				MyLog.d(LOG_TAG, "try "+counter+" - called url: " + url);
				// A fresh connection is opened for each attempt, because a HttpURLConnection that
				// has already received a response cannot be sent again.
				urlConnection = (HttpURLConnection) myurl.openConnection();
				urlConnection.setRequestProperty("Host", myurl.getHost());
				switch (api) {
				case V2:
					urlConnection.setRequestProperty("Content-Type", "application/vnd.isoptera.v2+json");
					break;
				case V3_CUSTOMER:
					 {
						SharedPreferences prefs = MyApplication.getStaticContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
						String customerProfiletoken = prefs.getString("prefs_profile_token", "");
						urlConnection.setRequestProperty("isoptera-customeraccount-token", customerProfiletoken);
					}
					// customer calls also use the V3 content type
				case V3:
					urlConnection.setRequestProperty("Content-Type", "application/vnd.isoptera.v3+json");
					break;
				default:
					break;
				}
				urlConnection.setRequestProperty("Accept-Charset", "UTF-8");// Accept-Charset
				urlConnection.setRequestProperty("X-Cyrinor-OS-Details",
						Utils.generateCyrinorHTTPHeader());
				urlConnection.setRequestProperty("Authorization", "Basic "
						+ authEnc);
				urlConnection.setRequestMethod(method);
				// The body must be written before getResponseCode, which sends the request; asking
				// for the output stream after that point fails.
				if (payload != null) {
					MyLog.d(TAG, "payload: " + payload);
					urlConnection.setDoOutput(true);
					DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
					os.write(payload.getBytes("UTF-8"));
					os.flush();
					os.close();
				}
				MyLog.d(LOG_TAG, "responce message: " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage()+ " url was: " + url);
				// Integer division keeps only the status class, so 201 / 100 == 2 counts as
				// success, while 302 and 404 do not.
				successful = urlConnection.getResponseCode() / 100 == 2;
				counter++;
			} while (counter < 4 && !successful);

			if (successful) {
				// The caller owns this stream and must close it, for example by passing it to
				// getString.
				return urlConnection.getInputStream();
			} else {
				// The status code as text, such as "404", is used as the key for looking up the
				// message in StringUtil.
				throw new WebconnectionException(WebconnectionException.RESULT_ERROR, StringUtil.getInstance().getString(Integer.toString(urlConnection.getResponseCode())));
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a MalformedURLException or IOException, for example when the host
		// cannot be reached, so these failures are reported as NETWORK_ERROR rather than
		// RESULT_ERROR.
		throw new WebconnectionException(WebconnectionException.NETWORK_ERROR);
	}

	public static String doJSONPost (Context context, String urlstring, String payload, boolean newApi) throws BackendException {
		try {

			boolean successful = false;
			int counter = 1;
			// get authentification string
			String auth = Constants.API_USER_NEW + ":"
					+ (Constants.DEBUG ? Utils.unsecurePassword(Constants.API_PW_DEBUG_NEW) : Utils.unsecurePassword(Constants.API_PW_NEW));
			String authEnc = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
			// Unlike doHttpCall, the URL is used exactly as given, with no space escaping or query
			// building. payload must be non-null because it is written on every attempt.
			URL url = new URL(urlstring);
			HttpURLConnection urlConnection;
			do {
				MyLog.d(LOG_TAG, "try "+counter+" - called url: " + urlstring);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("Host", url.getHost());
				urlConnection.setRequestProperty("Accept", "application/json");
				urlConnection.setRequestProperty("Content-Type", "application/json");
				urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
				urlConnection.setRequestProperty("X-Cyrinor-OS-Details", Utils.generateCyrinorHTTPHeader());
				urlConnection.setRequestProperty("Authorization", "Basic " + authEnc);
				urlConnection.setRequestMethod("POST");

				MyLog.d(TAG, "payload: " + payload);
				urlConnection.setDoOutput(true);
				DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
				os.write(payload.getBytes("UTF-8"));
				os.flush();
				os.close();

				MyLog.d(LOG_TAG, "responce message: " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage()+ " url was: " + urlstring);
				successful = urlConnection.getResponseCode() / 100 == 2;
				counter++;
			} while (counter < 4 && !successful);

			// The whole response is read here and joined without line breaks, in the same way as
			// getString, so callers receive a string instead of an open stream.
			if (successful) {
				InputStream in = urlConnection.getInputStream();
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				try {
					String line = reader.readLine();
					while (line != null) {
						builder.append(line);
						line = reader.readLine();
					}
				} finally {
					reader.close();
				}
				return builder.toString();
			} else {
				// A non-2xx status after the last attempt becomes a generic backend error, while
				// I/O failures fall through to NETWORK_ERROR below.
				throw new BackendException(BackendException.UNKNOWN_ERROR, StringUtil.getInstance().getString("app_backend_error"));
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		throw new BackendException(BackendException.NETWORK_ERROR);
	}

}
