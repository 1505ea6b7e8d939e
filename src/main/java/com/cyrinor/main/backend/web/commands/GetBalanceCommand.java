/*
 * Posts the user's MSISDN, login name and password as JSON to the balance endpoint of the current
 * shop and operator, then parses the JSON reply into a BalanceResponse. The path reads shared
 * state at request time: GlobalDataHolder's shop and BalanceHelper.currentOperator, which must be
 * non-null before execute because its code is read directly. Unlike the provider command, JSON
 * failures reach the caller as BackendException.
 */
package com.cyrinor.main.backend.web.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.entities.balance.BalanceRequest;
import com.cyrinor.main.entities.balance.BalanceResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBalanceCommand extends CommandBase<BalanceResponse> {

    private BalanceRequest mRequestObject;
    private static final String TAG = GetBalanceCommand.class.getName();

    public GetBalanceCommand(Context context, BalanceRequest request){
        super(context);
        mRequestObject = request;
    }

    @Override
    public JSONObject createJsonRequest() throws BackendException {

        try {
            // All three fields come from the nested object returned by getBalanceRequest, so that
            // object must be non-null.
            JSONObject jsonRequestObject = new JSONObject();
            jsonRequestObject.put("msisdn", mRequestObject.getBalanceRequest().getMSISDN());
            jsonRequestObject.put("loginName", mRequestObject.getBalanceRequest().getLoginName());
            jsonRequestObject.put("password", mRequestObject.getBalanceRequest().getPassword());

            return jsonRequestObject;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BackendException(BackendException.JSON_EXCEPTION);
        }
    }

    @Override
    public void requestDataOnline(JSONObject jsonObject) throws BackendException {

        String url = Constants.API_BASE_URL_NEW;

        if(Constants.DEBUG) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext());
            url = prefs.getString("api_base_url_debug", "https://rest.backend.example");
        }

        // The placeholders are filled below; for example, shop "s1" and operator code "op" give
        // "obi/s1/op/balance".
        String operation = "obi/$SHOP/$PROVIDER/balance";
        String path;

        // When GlobalDataHolder has no shop, Constants.DEFAULT_SHOP fills the placeholder instead.
        if(GlobalDataHolder.getShop() != null) {
            path = operation.replace("$SHOP", GlobalDataHolder.getShop());
        } else {
            path = operation.replace("$SHOP", Constants.DEFAULT_SHOP);
        }

        // When the operator code is null, the literal "$PROVIDER" stays in the path and the
        // request is still sent with it.
        if(BalanceHelper.currentOperator.getCode() != null) {
            path = path.replace("$PROVIDER", BalanceHelper.currentOperator.getCode());
        } else {
            MyLog.d(TAG, "replacement is null");
        }

        // The whole reply text is stored for parseData. Nothing is caught here, so any exception
        // from doJSONPost goes straight to the caller and parsing never runs.
        jsonResultString = HttpConnection.doJSONPost(context, url+"/"+ path, jsonObject.toString(), true);
    }

    /**
     * Null until parseData has succeeded for this command.
     */
    @Override
    public BalanceResponse getResult() throws BackendException {
        return result;
    }

    @Override
    public void persistData() {
    }

    @Override
    public void parseData() throws BackendException {
        // A JSONException is printed and raised as JSON_EXCEPTION. A BackendException from
        // createFromJSON propagates to the caller.
        try {
            JSONObject json = new JSONObject(jsonResultString);
            result = BalanceResponse.createFromJSON(json);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BackendException(BackendException.JSON_EXCEPTION);
        }
    }
}
