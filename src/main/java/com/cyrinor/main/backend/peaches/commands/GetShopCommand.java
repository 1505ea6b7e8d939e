/*
 * Loads the shop data from the V3 endpoint and binds it to a ShopResponse. requestDataOnline fills
 * resultStream, parseData renames the list key and defers to the base class's parseDataNew, and
 * doJsonProcessing maps mResponseText onto ShopResponse with JSONProcessor.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.entities.backend.shop.ShopResponse;

public class GetShopCommand extends PeachesCommandBase<ShopResponse> {

	public GetShopCommand(Context con) {
		super(con);
	}

	@Override
	public boolean isOnlineRequest() {
		return true;
	}


	@Override
	public void requestDataOnline() throws APIException {
		// Passes null instead of a parameter map, as this request sends no parameters.
		resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.GET_SHOP, null, HttpConnection.REST_API.V3);
    }

	@Override
	public void parseData() throws APIException {
		// Renames the "shops" key to "result" so parseDataNew finds the list there. Only keys are
		// renamed; values holding the word stay as they are.
		mResponseText = keyToResult(mResponseText, "shops");
		super.parseDataNew();
	}


	@Override
	public void doJsonProcessing() throws BinderException {
		JSONProcessor<ShopResponse> p = new JSONProcessor<ShopResponse>(ShopResponse.class);
		// mResult holds whatever JSONProcessor builds; a BinderException from binding passes
		// straight up.
		mResult = p.startProcessing(mResponseText);
	}

	@Override
	public ShopResponse getResult() throws APIException {
		return mResult;
	}

	@Override
	public boolean isContent() {
		return false;
	}
}
