/*
 * Fetches the provider list from the server and turns it into a sorted GetProvidersResponse.
 * requestDataOnline fills resultStream, and parseData renames the list key in mResponseText before
 * handing over to the base class's parseDataNew. doJsonProcessing binds the text, sorts the list
 * and clears each provider's product flag, and getResult hands back that mResult.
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
import com.cyrinor.main.entities.backend.providers.GetProvidersResponse;
import com.cyrinor.main.entities.backend.providers.Provider;

import java.util.Collections;
import java.util.HashMap;

/**
 * The Class GetProvidersCommand.
 */
public class GetProvidersCommand extends PeachesCommandBase<GetProvidersResponse> {
	
	private static final String TAG = GetProvidersCommand.class.getName();
	
	/**
	 * Instantiates a new get providers command.
	 */
	public GetProvidersCommand(Context con) {
		super(con);
		// The cache key is the simple class name, the literal "2_" and the locale string, so each
		// locale keeps its own entry; removeLocalFile is then called on every construction.
		mPreferencesKey = getClass().getSimpleName() + "2_" + Utils.getLocaleString();
		removeLocalFile();
	}

	@Override
	public boolean isOnlineRequest() {
		return true;
	}

	@Override
	public void requestDataOnline() throws APIException {
		MyLog.d(TAG, "requestDataOnline");
		HashMap<String, String> hm = new HashMap<String, String>();
		// Sends an empty parameter map with REST_API.NONE, unlike the V3 variants the other
		// commands use.
		resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.GET_PROVIDERS, hm, HttpConnection.REST_API.NONE);
		MyLog.d(TAG, "getprovider requestDataOnline finish");
	}

	@Override
	public void parseData() throws APIException {
		// Renames the "providers" key to "result" for parseDataNew and GetProvidersResponse. Values
		// holding the word stay as they are.
		mResponseText = keyToResult(mResponseText, "providers");
		super.parseDataNew();
	}
	
	@Override
	public void doJsonProcessing() throws BinderException {
		JSONProcessor<GetProvidersResponse> p = new JSONProcessor<GetProvidersResponse>(GetProvidersResponse.class);
		mResult = p.startProcessing(mResponseText);
		
		//sort the providers
		Collections.sort(mResult.getResult());
		
		//loop over all providers to set "has products" to false
		for(Provider provider : mResult.getResult()){
			// Every provider starts with hasProducts false; nothing here sets it back to true.
			provider.setHasProducts(false);
		}
	}

	@Override
	public GetProvidersResponse getResult() throws APIException {
		return mResult;
	}

	@Override
	public boolean isContent() {
		return false;
	}
}
