/*
 * Loads the list of product groups and maps each one to a Provider, with optional mobile provider
 * data. parseData and checkPersistNecessary each rename the "productGroups" root key of
 * mResponseText to "result". checkPersistNecessary then lets SynchResponseParser decide
 * mPersistNecessary. doJsonProcessing walks the result array by hand with org.json. A missing
 * required field turns the whole result into null instead of throwing.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.SynchResponseParser;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.providers.GetProvidersResponse;
import com.cyrinor.main.entities.backend.providers.MobileProviderData;
import com.cyrinor.main.entities.backend.providers.Provider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProductGroupsCommand extends PeachesCommandBase<GetProvidersResponse> {

    private static final String TAG = GetProductGroupsCommand.class.getName();
    /**
     * Top-level key of the reply that is renamed to "result".
     */
    private final String PRODUCT_GROUPS_ROOT = "productGroups";

    public GetProductGroupsCommand(Context context) {
        super(context);
    }

    @Override
    public void requestDataOnline() throws APIException {
        MyLog.d(TAG, "requestDataOnline");
        HashMap<String, String> hm = new HashMap<String, String>();
        // The request sends no parameters.
        resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.GET_PRODUCT_GROUPS, hm, HttpConnection.REST_API.V3);
        MyLog.d(TAG, "requestDataOnline finish");
    }

    @Override
    public void parseData() throws APIException {
        //Replace productGroups as root element by result for the common parser
        mResponseText = keyToResult(mResponseText, PRODUCT_GROUPS_ROOT);
        super.parseDataNew();
    }


    @Override
    public void checkPersistNecessary() {
        MyLog.d(TAG, "checkSyncNecessary");
        //Replace productGroup with results to use general response parser...
        mResponseText = keyToResult(mResponseText, PRODUCT_GROUPS_ROOT);

        // The parser's answer on the renamed text becomes mPersistNecessary.
        this.mPersistNecessary = SynchResponseParser.parseResponseNew(mResponseText);
        MyLog.d(TAG, "text sync necessary: " + mPersistNecessary);
    }

    @Override
    public void doJsonProcessing() throws BinderException {
        MyLog.i(TAG, "Parsing JSON DATA");
        try {
            this.mResult = new GetProvidersResponse();
            JSONObject obj = new JSONObject(mResponseText);
            this.mResult.setStatusCodeNumeric(obj.getInt("statusCodeNumeric"));
            this.mResult.setStatusCode(obj.getString("statusCode"));
            // "message" is required here, so a reply without it fails the whole list.
            this.mResult.setMessage(obj.getString("message"));

            ArrayList<Provider> productGroups = new ArrayList<Provider>();
            JSONArray jsonProductGroups = obj.getJSONArray("result");
            // Groups are added in array order. An empty array gives an empty list, not null.
            for(int index = 0; index < jsonProductGroups.length(); index++) {
                JSONObject jsonProductGroup = jsonProductGroups.getJSONObject(index);
                Provider productGroup = new Provider();
                // code, name and productGroupType are required. A missing one in any entry fails
                // the whole list.
                productGroup.setCode(jsonProductGroup.getString("code"));
                productGroup.setName(jsonProductGroup.getString("name"));
                productGroup.setProductGroupType(jsonProductGroup.getString("productGroupType"));
                // Every group built here is marked as having products.
                productGroup.setHasProducts(true);
                // Mobile provider data is attached only when the key is present and not JSON null.
                // Otherwise the group has none.
                if (jsonProductGroup.has("mobileProviderData") && !jsonProductGroup.isNull("mobileProviderData")) {
                    JSONObject jsonMobileProviderData = jsonProductGroup.getJSONObject("mobileProviderData");
                    MobileProviderData mobileProviderData = new MobileProviderData();
                    mobileProviderData.setName(jsonMobileProviderData.getString("name"));
                    mobileProviderData.setSimOperator(jsonMobileProviderData.getString("simOperator"));
                    mobileProviderData.setSimOperatorName(jsonMobileProviderData.getString("simOperatorName"));
                    mobileProviderData.setUssdCommandBalance(jsonMobileProviderData.getString("ussdCommandBalance"));
                    mobileProviderData.setUssdCommandMsn(jsonMobileProviderData.getString("ussdCommandMsn"));
                    mobileProviderData.setNetwork(jsonMobileProviderData.getString("network"));
                    mobileProviderData.setObiSupport(jsonMobileProviderData.getBoolean("obiSupport"));
                    productGroup.setMobileProviderData(mobileProviderData);
                }
                productGroups.add(productGroup);
            }
            // The list is attached only after every entry has parsed.
            this.mResult.setResult(productGroups);
        } catch (JSONException e) {
            // JSONException can carry a null message, so the log call is skipped in that case.
            if (e.getMessage() != null)
                MyLog.e(TAG, e.getMessage());
            // Any JSON error ends with a null result and no exception, unlike most commands here,
            // so callers of getResult must handle null.
            this.mResult = null;
        }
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
    public GetProvidersResponse getResult() throws APIException {
        return mResult;
    }
}
