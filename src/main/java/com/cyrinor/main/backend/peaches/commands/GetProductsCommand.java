/*
 * Fetches the products of one product group and binds them into a GetProductsResponse with the
 * shared JSONProcessor. The constructor gives the command its own preferences key and calls
 * removeLocalFile. parseData renames the "products" root key to "result" before the base parsing,
 * and doJsonProcessing depends on that rename.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;

import java.util.HashMap;

public class GetProductsCommand extends PeachesCommandBase<GetProductsResponse> {

    private static final String TAG = GetProductsCommand.class.getName();

    public GetProductsCommand(Context context) {
        super(context);

        // The key is the simple class name, then "2_", then the locale string, so a locale string
        // L gives "GetProductsCommand2_L". Each locale gets its own key.
        this.mPreferencesKey = this.getClass().getSimpleName() + "2_" + Utils.getLocaleString();
        // removeLocalFile, from the base class, runs on every construction, before any request is
        // made.
        removeLocalFile();
    }

    @Override
    public void requestDataOnline() throws APIException {
        MyLog.d(TAG, "requestDataOnline");
        HashMap<String, String> hm = new HashMap<String, String>();
        // The caller passes the group under "providerCode", and it is sent to the server as
        // "productgroup".
        hm.put("productgroup", this.mParams.getString("providerCode"));
        resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.GET_PRODUCTS, hm, HttpConnection.REST_API.V3);

        MyLog.d(TAG, "requestDataOnline finish");
    }

    @Override
    public void parseData() throws APIException {
        //Replace products as root element by result for the common parser
        mResponseText = keyToResult(mResponseText, "products");
        super.parseDataNew();
    }

    @Override
    public void doJsonProcessing() throws BinderException {
        JSONProcessor<GetProductsResponse> p = new JSONProcessor<GetProductsResponse>(GetProductsResponse.class);
        // A BinderException from binding propagates and leaves mResult unchanged.
        mResult = p.startProcessing(mResponseText);
    }

    @Override
    public GetProductsResponse getResult() throws APIException {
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
