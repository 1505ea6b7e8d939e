/*
 * Parses a backend JSON reply into a message, a numeric and a text status code, and a list of
 * Provider objects. createFromJSON builds a fresh instance, reads the top-level fields, then walks
 * the providers array in order and copies five string fields into each Provider. Any JSONException
 * becomes a BackendException, so callers catch a single failure type.
 */
package com.cyrinor.main.entities.provider;

import com.cyrinor.main.backend.web.BackendException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderResponse {

	private static final String RESPONSE_MESSAGE = "message";
	private static final String RESPONSE_STATUS_CODE_NUMERIC = "statusCodeNumeric";
	private static final String RESPONSE_STATUS_CODE = "statusCode";
	private static final String RESPONSE_PROVIDER_LIST = "providers";
	private static final String RESPONSE_PROVIDER_CODE = "code";
	private static final String RESPONSE_PROVIDER_STATUS = "providerStatus";
	private static final String RESPONSE_PROVIDER_NAME = "name";
	private static final String RESPONSE_PROVIDER_LOGIN_METHOD = "loginMethod";
	private static final String RESPONSE_PROVIDER_REGISTRATION_URL = "registrationURL";

	private ArrayList<Provider> mProviderList;
	private String mMessage;
	private int mStatusCodeNumeric;
	private String mStatusCode;

	public ArrayList<Provider> getProviderList() {
		return mProviderList;
	}

	public void setProviderList(ArrayList<Provider> providerList) {
		mProviderList = providerList;
	}

	public int getStatusCodeNumeric() {
		return mStatusCodeNumeric;
	}

	public void setStatusCodeNumeric(int statusCodeNumeric) {
		this.mStatusCodeNumeric = statusCodeNumeric;
	}

	public String getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(String statusCode) {
		this.mStatusCode = statusCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	/**
	 * Every key is required: a missing one throws, and no partly filled response is returned.
	 */
	public static ProviderResponse createFromJSON(JSONObject response) throws BackendException {

		try {
			ProviderResponse providerResponse = new ProviderResponse();
			ArrayList<Provider> providerList = new ArrayList<Provider>();
			providerResponse.setMessage(response.getString(RESPONSE_MESSAGE));
			providerResponse.setStatusCodeNumeric(response
					.getInt(RESPONSE_STATUS_CODE_NUMERIC));
			providerResponse.setStatusCode(response
					.getString(RESPONSE_STATUS_CODE));
			JSONArray providers = response.getJSONArray(RESPONSE_PROVIDER_LIST);
			// An empty providers array yields an empty list, not null.
			for (int i = 0; i < providers.length(); i++) {
				// An element that is not a JSON object throws ClassCastException, which the catch
				// below does not turn into a BackendException.
				JSONObject providerJSON = (JSONObject) providers.get(i);
				Provider provider = new Provider();
				provider.setCode(providerJSON.getString(RESPONSE_PROVIDER_CODE));
				provider.setLoginMethod(providerJSON
						.getString(RESPONSE_PROVIDER_LOGIN_METHOD));
				provider.setName(providerJSON.getString(RESPONSE_PROVIDER_NAME));
				provider.setRegistrationURL(providerJSON
						.getString(RESPONSE_PROVIDER_REGISTRATION_URL));
				provider.setStatus(providerJSON
						.getString(RESPONSE_PROVIDER_STATUS));
				// The list keeps the same order as the JSON array.
				providerList.add(provider);
			}
			providerResponse.setProviderList(providerList);
			return providerResponse;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BackendException(BackendException.JSON_EXCEPTION);
		}
	}
}
