/*
 * Fetches the available providers with a GET request and parses the JSON body into a
 * ProviderResponse. The JSON built from the credentials is not sent; the URL depends only on the
 * base URL and the default shop. Network and parse failures are logged or printed rather than
 * thrown, so after any failure getResult returns null.
 */
package com.cyrinor.main.backend.web.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.backend.web.connection.WebconnectionException;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.balance.Credentials;
import com.cyrinor.main.entities.provider.ProviderResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAvailableProviderCommand extends CommandBase<ProviderResponse> {

     private static final String TAG = GetAvailableProviderCommand.class.getName();
     private Credentials mRequestObject;

    public GetAvailableProviderCommand(Context context, Credentials request) {
        super(context);
        mRequestObject = request;
    }

    @Override
    public JSONObject createJsonRequest() throws BackendException {
        try {
            return mRequestObject.toJSONObject();
        } catch (BackendException e) {
            throw new BackendException(BackendException.JSON_EXCEPTION);
        }
    }

    @Override
    public void requestDataOnline(JSONObject jsonObject) throws BackendException {

        String url = Constants.API_BASE_URL_NEW;

        // In debug builds a stored preference overrides the base URL, with a fixed fallback when
        // the preference is unset.
        if(Constants.DEBUG) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext());
            url = prefs.getString("api_base_url_debug", "https://rest.backend.example");
        }

        try {
            // The path is the base URL followed by /obi/, the default shop and /providers. The
            // jsonObject parameter is ignored and no body is sent.
            InputStream in = HttpConnection.doHttpCall(url+"/obi/"+ Constants.DEFAULT_SHOP+"/providers", null, "GET", HttpConnection.REST_API.NONE);

            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
                // Lines are joined without separators, which JSON parsing tolerates because line
                // breaks between tokens are only whitespace.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) builder.append(line);
            } finally {
                reader.close();
            }

            jsonResultString = builder.toString();


            MyLog.d(TAG, "result: "+builder.toString());
        } catch (IOException ex) {
            if (ex.getMessage() != null) {
                MyLog.e(TAG, ex.getMessage());
            }
        } catch (WebconnectionException ex) {

            if (ex.getMessage() != null) {
                MyLog.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public ProviderResponse getResult() throws BackendException {
        return result;
    }

    @Override
    public void persistData() {
    }

    @Override
    public void parseData() {

        // Parsing runs only when the request stored a body. A JSONException or BackendException
        // during parsing is printed, and result keeps its earlier value, which is null for a new
        // command.
        if (jsonResultString != null) {
            try {

                MyLog.d(TAG, "available obi provider");
                MyLog.d(TAG, jsonResultString);
                JSONObject json = new JSONObject(jsonResultString);
                result = ProviderResponse.createFromJSON(json);
            } catch (BackendException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
