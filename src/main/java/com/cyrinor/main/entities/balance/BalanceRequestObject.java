/*
 * Inner part of a balance request: holds an MSISDN, login name, password and id, and serialises
 * them into a flat JSON object with lowercase keys, mapping JSONException to BackendException.
 */
package com.cyrinor.main.entities.balance;

import com.cyrinor.main.backend.web.BackendException;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRequestObject {
	private String mMSISDN;
	private String mLoginName;
	private String mPassword;
	private String mID;
	
	public String getMSISDN() {
		return mMSISDN;
	}
	public void setMSISDN(String mSISDN) {
		this.mMSISDN = mSISDN;
	}
	public String getLoginName() {
		return mLoginName;
	}
	public void setLoginName(String loginName) {
		this.mLoginName = loginName;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String password) {
		this.mPassword = password;
	}
	public String getID() {
		return mID;
	}
	public void setID(String iD) {
		this.mID = iD;
	}
	public JSONObject toJSONObject() throws BackendException {

        JSONObject balanceObject = new JSONObject();

        try {
        	// With org.json, put with a null value removes the key instead of storing JSON null,
        	// so unset fields are simply absent from the output.
        	balanceObject.put("msisdn", mMSISDN);
        	balanceObject.put("loginName",mLoginName);
        	balanceObject.put("password",mPassword);
        	balanceObject.put("id",mID);
        	
        } catch (JSONException e) {
            throw new BackendException(BackendException.JSON_EXCEPTION);
        }
        return balanceObject;
	}

}
