/*
 * Balance request that pairs Credentials with a BalanceRequestObject and serialises both into one
 * JSON object under the keys "credentials" and "request". JSON errors are rethrown as
 * BackendException with the JSON_EXCEPTION code.
 */
package com.cyrinor.main.entities.balance;

import com.cyrinor.main.backend.web.BackendException;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRequest {
	

	private Credentials mCredentials;
	private BalanceRequestObject mBalanceRequest;
	
	public Credentials getCredentials() {
		return mCredentials;
	}
	public void setCredentials(Credentials credentials) {
		this.mCredentials = credentials;
	}
	public BalanceRequestObject getBalanceRequest() {
		return mBalanceRequest;
	}
	public void setBalanceRequest(BalanceRequestObject balanceRequest) {
		this.mBalanceRequest = balanceRequest;
	}
	

    public JSONObject toJSONObject() throws BackendException {

        JSONObject balance = new JSONObject();
        // Both parts must be set before calling; a null part throws NullPointerException, which
        // the JSONException handler does not catch.
        try{
        	balance.put("credentials",mCredentials.toJSONObject());
        	balance.put("request",mBalanceRequest.toJSONObject());
        }
        catch (JSONException e) {
            throw new BackendException(BackendException.JSON_EXCEPTION);
        }

        return balance;
    }
    
}
