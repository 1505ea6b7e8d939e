/*
 * Customer id and password pair that serialises to a JSON object with keys "customerId" and
 * "password", converting JSONException into a BackendException with the JSON_EXCEPTION code.
 */
package com.cyrinor.main.entities.balance;

import com.cyrinor.main.backend.web.BackendException;

import org.json.JSONException;
import org.json.JSONObject;

public class Credentials {

	private String mCustomerID;
	private String mPassword;
	
	public String getCustomerID() {
		return mCustomerID;
	}
	public void setCustomerID(String customerID) {
		this.mCustomerID = customerID;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String password) {
		this.mPassword = password;
	}
	
    public JSONObject toJSONObject() throws BackendException {

        JSONObject credentials;
        try {
            credentials = new JSONObject();
            // Unset fields are left out of the object, since org.json's put drops a key whose
            // value is null.
            credentials.put("customerId", mCustomerID);
            credentials.put("password", mPassword);

        } catch (JSONException e) {
            throw new BackendException(BackendException.JSON_EXCEPTION);
        }

        return credentials;
    
    }
	

}
