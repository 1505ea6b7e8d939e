/*
 * Deletes an account for a profile and a phone number by calling an endpoint whose path carries
 * both values, then reads the reply into a deleteObiAccountResponse. requestDataOnline fills in
 * the DELETE_OBI_ACCOUNT path template and stores the reply stream, and parseData defers to the
 * base parser. doJsonProcessing reads mResponseText, throws APIException on a non-zero status, and
 * otherwise stores the returned account id in mResult for getResult.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.profile.deleteObiAccountResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteObiAccountCommand extends PeachesCommandBase<deleteObiAccountResponse> {

    private static final String TAG = DeleteObiAccountCommand.class.getName();

    public DeleteObiAccountCommand(Context context) {
        super(context);
    }

    @Override
    public void requestDataOnline() throws APIException {
        // No query parameters are sent. Both identifiers go into the path instead.
        HashMap<String, String> hm = new HashMap<String, String>();
        String profileId = this.mParams.getString("profile_id");
        String msisdn = this.mParams.getString("msisdn");
        // String.replace swaps every occurrence of the "$PROFILEID" and "$MSISDN" placeholders in
        // the template. The operation constant is passed separately, and the call targets the
        // V3_CUSTOMER API.
        resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.OP_DELETE_OBI_ACCOUNT, PeachesServerCalls.DELETE_OBI_ACCOUNT
                .replace("$PROFILEID",profileId)
                .replace("$MSISDN",msisdn), hm,  HttpConnection.REST_API.V3_CUSTOMER);

    }

    @Override
    public void parseData() throws APIException {
        super.parseDataNew();
    }

    @Override
    public void doJsonProcessing() throws BinderException {
        // The whole raw reply is logged before parsing.
        MyLog.d(TAG, "result: " + this.mResponseText);
        try {
            deleteObiAccountResponse response = new deleteObiAccountResponse();
            JSONObject jsonObj = new JSONObject(this.mResponseText);
            response.setStatusCodeNumeric(jsonObj.getInt("statusCodeNumeric"));
            response.setStatusCode(jsonObj.getString("statusCode"));
            // Unlike account creation, "message" is read as required here. A missing key fails the
            // command as a malformed answer.
            response.setMessage(jsonObj.getString("message"));

            if(!jsonObj.isNull("customerMessage")) {
                response.setCustomerMessage(jsonObj.getJSONObject("customerMessage"));
            }
            // Only status 0 is success. Any other value throws APIException with the server's
            // message and customer message, and mResult stays unset.
            if(response.getStatusCodeNumeric() != 0){
                throw new APIException(
                        response.getStatusCodeNumeric(),
                        response.getMessage(),
                        response.getCustomerMessage());
            } else {
                // The reply's customerAccountId is stored as the customer profile id. It is
                // required, so a missing key fails the command as a malformed answer.
                response.setCustomerProfileId(jsonObj.getString("customerAccountId"));
                this.mResult = response;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new BinderException(BinderException.MALFORMED_JSON_STRING);
        }
    }

    @Override
    public deleteObiAccountResponse getResult() throws APIException {
        return mResult;
    }

    @Override
    public boolean isOnlineRequest() {
        return true;
    }

    @Override
    public boolean isContent() {
        return false;
    }
}
