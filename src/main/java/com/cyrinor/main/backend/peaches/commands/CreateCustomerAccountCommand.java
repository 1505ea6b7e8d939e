/*
 * Creates a customer account on the server for the phone number in mParams and turns the reply
 * into a CustomerAccountResponse. requestDataOnline posts a JSON body holding the number and the
 * creation mode, and stores the reply stream in the inherited resultStream. parseData hands over
 * to the base class's parseDataNew, and doJsonProcessing reads mResponseText into mResult, which
 * getResult returns. A non-zero status code becomes an APIException that carries the server's
 * message and customer message. A JSON error becomes a BinderException.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.customeraccount.CustomerAccount;
import com.cyrinor.main.entities.backend.customeraccount.CustomerAccountResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class  CreateCustomerAccountCommand extends PeachesCommandBase<CustomerAccountResponse> {

    private static final String TAG = CreateCustomerAccountCommand.class.getName();

    public CreateCustomerAccountCommand(Context context) {
        super(context);
    }

    @Override
    public boolean isOnlineRequest() {
        return true;
    }

    @Override
    public boolean isContent() {
        return false;
    }

    @Override
    public void requestDataOnline() throws APIException {
        MyLog.d(TAG, "create Customer Account");
        // hm is left empty because the request data travels in the JSON payload instead.
        HashMap<String, String> hm = new HashMap<String, String>();
        String payload = null;
        try {
            JSONObject jsonPayload = new JSONObject();
            // The number is copied from mParams as it is. With org.json, putting a null value
            // removes the key, so a missing msisdn leaves it out of the body.
            jsonPayload.put("msisdn", this.mParams.get("msisdn"));
            // toString on an enum constant gives its name, so the body carries "MSISDN" as the
            // creation mode.
            jsonPayload.put("creation", CREATION.MSISDN.toString());
            payload = jsonPayload.toString();
        } catch (JSONException e) {
            // If building the JSON fails, payload stays null and is still passed to getWebResult
            // below.
            e.printStackTrace();
        }
        resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.CREATE_CUSTOMER_ACCOUNT, hm, payload, HttpConnection.REST_API.V3);
    }

    @Override
    public void parseData() throws APIException {
        super.parseDataNew();
    }

    @Override
    public void doJsonProcessing() throws BinderException {
        try {
            CustomerAccountResponse response = new CustomerAccountResponse();
            JSONObject jsonObj = new JSONObject(this.mResponseText);
            // getInt and getString throw if these keys are missing. That ends in the
            // BinderException at the bottom.
            response.setStatusCodeNumeric(jsonObj.getInt("statusCodeNumeric"));
            response.setStatusCode(jsonObj.getString("statusCode"));
            // isNull is true both for a missing key and for a JSON null, so message is simply left
            // unset in either case.
            if(!jsonObj.isNull("message")) {
                response.setMessage(jsonObj.getString("message"));
            }

            if(!jsonObj.isNull("customerMessage")) {
                response.setCustomerMessage(jsonObj.getJSONObject("customerMessage"));
            }
            // Only a status of 0 counts as success. Any other value throws before the account
            // fields are read, and mResult is not set.
            if(response.getStatusCodeNumeric() != 0) {
                throw new APIException(
                        response.getStatusCodeNumeric(),
                        response.getMessage(),
                        response.getCustomerMessage());
            } else {
                // From here every field is required. A missing one fails the command as a
                // malformed answer.
                response.setCustomerAccountToken(jsonObj.getString("customerAccountToken"));
                JSONObject accountJSON = jsonObj.getJSONObject("customerAccount");
                CustomerAccount customerAccount = new CustomerAccount();
                customerAccount.setCreated(accountJSON.getString("created"));
                customerAccount.setCustomerAccountId(accountJSON.getString("customerAccountId"));
                customerAccount.setCustomerAccountStatus(accountJSON.getString("customerAccountStatus"));
                customerAccount.setCustomerAccountType(accountJSON.getString("customerAccountType"));
                customerAccount.setShopCode(accountJSON.getString("shopCode"));

                response.setCustomerAccount(customerAccount);
                // mResult is assigned only on this success path, after every required field has
                // been read.
                this.mResult = response;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BinderException(BinderException.MALFORMED_JSON_STRING);
        }
    }

    @Override
    public CustomerAccountResponse getResult() throws APIException {
        // Returns whatever doJsonProcessing last stored. Neither failure path in doJsonProcessing
        // assigns it.
        return mResult;
    }

    /**
     * Creation modes sent to the server as the "creation" field. Only MSISDN is used in this
     * command.
     */
    enum CREATION {
        MSISDN, MSISDN_MTAN
    }
}
