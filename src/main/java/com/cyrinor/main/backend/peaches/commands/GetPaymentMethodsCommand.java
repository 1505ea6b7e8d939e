/*
 * Fetches the payment types available for a phone number and a product code and binds them into a
 * GetPaymentMethodsResponse with the shared JSONProcessor. requestDataOnline stores the reply
 * stream. parseData renames the "paymentTypes" root key to "result" before the base parsing.
 * doJsonProcessing binds mResponseText, so it relies on that rename having been applied.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.payment.GetPaymentMethodsResponse;

import java.util.HashMap;

public class GetPaymentMethodsCommand extends PeachesCommandBase<GetPaymentMethodsResponse>{

    private static final String TAG = GetPaymentMethodsCommand.class.getName();

    public GetPaymentMethodsCommand(Context context) {
        super(context);
    }

    @Override
    public void requestDataOnline() throws APIException {
        MyLog.d(TAG, "requestDataOnline");
        HashMap<String, String> hm = new HashMap<String, String>();
        // Both values come from mParams as strings and go out as request parameters.
        hm.put("msisdn",  this.mParams.getString("msisdn"));
        hm.put("productcode", this.mParams.getString("productcode"));
        resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.GET_PAYMENT_METHODS, hm, HttpConnection.REST_API.V3);

        MyLog.d(TAG, "requestDataOnline finish");
    }

    @Override
    public void parseData() throws APIException {
        //Replace paymentTypes as root element by result for the common parser
        mResponseText = keyToResult(mResponseText, "paymentTypes");
        super.parseDataNew();
    }

    @Override
    public void doJsonProcessing() throws BinderException {
        JSONProcessor<GetPaymentMethodsResponse> p = new JSONProcessor<GetPaymentMethodsResponse>(GetPaymentMethodsResponse.class);
        // If binding throws BinderException, the exception propagates and mResult keeps its
        // previous value.
        mResult = p.startProcessing(mResponseText);
    }

    @Override
    public GetPaymentMethodsResponse getResult() throws APIException {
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
