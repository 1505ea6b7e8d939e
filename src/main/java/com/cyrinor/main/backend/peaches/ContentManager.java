/*
 * Runs backend requests on background threads and hands the results to callbacks registered under
 * the request's path-like call id. Each public request method packs its arguments into a Bundle
 * and calls doBackendCall. doBackendCall registers the callback, then on a new thread checks the
 * network, maps the id to a proxy method in getResult and passes the result or an APIException to
 * fireCallback or fireError. init must run first, since it creates the proxy and the callback map.
 * Callbacks stay registered after firing, so each later request with the same id reaches them too
 * until removeCallback or removeCallbacks is called.
 */
package com.cyrinor.main.backend.peaches;

import android.content.Context;
import android.os.Bundle;

import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.BaseEntity;
import com.cyrinor.main.entities.backend.cart.CartResponse;
import com.cyrinor.main.entities.backend.content.ContentResult;
import com.cyrinor.main.entities.backend.customeraccount.CustomerAccountResponse;
import com.cyrinor.main.entities.backend.customeraccount.VerifyMSISDNResponse;
import com.cyrinor.main.entities.backend.order.Address;
import com.cyrinor.main.entities.backend.order.OrderDetails;
import com.cyrinor.main.entities.backend.order.OrderResponse;
import com.cyrinor.main.entities.backend.payment.GetPaymentMethodsResponse;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;
import com.cyrinor.main.entities.backend.profile.deleteObiAccountResponse;
import com.cyrinor.main.entities.backend.providers.GetProvidersResponse;
import com.cyrinor.main.entities.backend.receipt.ReceiptResponse;
import com.cyrinor.main.entities.backend.shop.ShopResponse;
import com.cyrinor.main.entities.backend.topup.GetTransactionHistoryResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentManager {
	private static final String TAG = ContentManager.class.getName();
	/**
	 * Passed as onlineDataNeeded: with ONLINE_DATA_NEEDED a missing network becomes a
	 * NO_CONNECTION error before the proxy is called.
	 */
	private static final boolean ONLINE_DATA_NOT_NEEDED = false;
	private static final boolean ONLINE_DATA_NEEDED = true;
	
	private static ContentManager instance = null;
	private IPeachesProxy mPeachesProxy;
	private Context mContext;
	
	public static ContentManager getInstance(){
		if(instance == null){
			instance = new ContentManager();
		}
		return instance;
	}
	
	private ContentManager(){
	}
	
	public void init(Context context){
		// Kept for the network check on every request; calling init again replaces the proxy and
		// drops all registered callbacks.
		mContext = context;
		mPeachesProxy = PeachesBackendProxy.createProxy(mContext);
		mCallbacks = new HashMap<String, ArrayList<ContentCallback<?>>>();
	}
	
	/**
	 * Maps a call id to its callbacks; null until init, and the add and fire paths use it without
	 * a null check.
	 */
	private HashMap<String, ArrayList<ContentCallback<?>>> mCallbacks;
	
	/**
	 * Returns true when the same callback object is already listed under the id, so it is never
	 * listed twice; doBackendCall ignores this result and starts the request anyway.
	 */
	private synchronized boolean addCallback(String call_id, ContentCallback<?> callback_to_add) {
		MyLog.i(TAG, "addCallback: id:" + call_id);

		boolean isAlreadyContained = false;
		// A null callback is only logged; the request still runs for callbacks already listed.
		if(callback_to_add == null) {
			MyLog.e(TAG, "callback to add is null!");
		} else {
			if(!mCallbacks.containsKey(call_id)) {
				mCallbacks.put(call_id, new ArrayList<ContentCallback<?>>());
			}

			ArrayList<ContentCallback<?>> current_list = mCallbacks.get(call_id);
			if(!current_list.contains(callback_to_add)) {
				current_list.add(callback_to_add);
				MyLog.d(TAG, "Callback added, call id: " + call_id);
			} else {
				isAlreadyContained = true;
				MyLog.d(TAG, "double callback: " + call_id);
			}
		}

		return isAlreadyContained;
	}

	/**
	 * Firing never removes callbacks, so callers drop them here once they no longer want results.
	 */
	public synchronized void removeCallbacks(String call_id) {
		if(mCallbacks != null) {
			mCallbacks.remove(call_id);
		}
	}

	public synchronized void removeCallback(String call_id, ContentCallback<?> callback){
		if(mCallbacks != null) {
			ArrayList<ContentCallback<?>> callback_list = mCallbacks.get(call_id);
			if(callback_list != null) {
				callback_list.remove(callback);
			}
		}
	}

	/**
	 * Passes the result to all callbacks registered for the request.
	 * @throws ClassCastException
	 */
	@SuppressWarnings("unchecked")
	synchronized void fireCallback(String request_id, Object result) {
		MyLog.i(TAG, "fireCallback: " + request_id);

		ArrayList<ContentCallback<?>> callback_list = mCallbacks.get(request_id);

		if(callback_list != null) {
			// Iterating a copy lets a callback add or remove callbacks during the loop without a
			// ConcurrentModificationException; the lock is reentrant, so such calls from the same
			// thread don't block.
			ArrayList<ContentCallback<?>> callback_list_clone = (ArrayList<ContentCallback<?>>) callback_list.clone();
			// The raw type lets any result reach any callback; a result of the wrong type shows up
			// as ClassCastException in the callback's typed code.
			for(ContentCallback callback : callback_list_clone) {
				// Runs on the request thread while holding this object's lock, so callbacks are
				// off the main thread and other register, remove and fire calls wait until they
				// return.
				callback.onDataLoaded(request_id, result);
			}	
		}
	}

	@SuppressWarnings("unchecked")
	synchronized void fireError(String request_id, APIException exception) {
        MyLog.i(TAG, "fireError " + request_id + " " + exception.getErrorMessage());
		ArrayList<ContentCallback<?>> callback_list = mCallbacks.get(request_id);

		if(callback_list != null) {
			ArrayList<ContentCallback<?>> callback_list_clone = (ArrayList<ContentCallback<?>>) callback_list.clone();
			for(ContentCallback<?> callback : callback_list_clone) {
				callback.onError(exception);
			}
		}
	}
	
	private void doBackendCall(final String callID, ContentCallback<?> callback, final Bundle paramBundle,final boolean onlineDataNeeded){
		MyLog.d(TAG, "doBackendCall: " + callID);
		addCallback(callID, callback);
		// One new thread per call, so two requests with the same id run in parallel and each fires
		// every callback listed under that id.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Object result;
					//in case no connection is available we return an error instead of trying, unless no online data is needed.
					boolean networkAvailable = Utils.isNetworkAvailable(mContext);
					// Example: getProducts without network fires NO_CONNECTION with the
					// app_connection_problem text as both messages, while getContent, getHistory
					// and getShop still call the proxy.
					if(onlineDataNeeded && !networkAvailable){
						MyLog.d(TAG, "fire Error(connection problem): " + callID);
						APIException exception = new APIException(APIException.NO_CONNECTION, StringUtil.getInstance().getString("app_connection_problem"),StringUtil.getInstance().getString("app_connection_problem"));
						fireError(callID, exception);
					} else {
						MyLog.d(TAG, "try to get result: " + callID);
						result = getResult(callID, paramBundle);
						fireCallback(callID, result);
					}
				} catch (APIException e) {
					MyLog.d(TAG, "fire Error(" + e.getErrorMessage() + "): " + callID + " cm:" + e.getCustomerMessage());
					fireError(callID, e);
				}
			}
		};
		t.start();
	}
	
	private Object getResult(String callID, Bundle bundle) throws APIException{
		Object result = null;
		// Ids are matched ignoring case against fixed strings, with the $ parts compared
		// literally, so they must equal what the public methods pass; an unmatched id returns
		// null, which fireCallback delivers as the result.
		if(callID.equalsIgnoreCase("/shops/$SHOP/content")){
			result = mPeachesProxy.getContent(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/products")){
			result = mPeachesProxy.getProducts(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/productgroups")){
			// The product group and shop requests call the proxy without the bundle, so nothing
			// put into it reaches them.
			result = mPeachesProxy.getProductGroups();
		} else if(callID.equalsIgnoreCase("obi/$SHOP/providers")){
			result = mPeachesProxy.getProviders(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/customeraccount/$PROFILEID/history")){
			result = mPeachesProxy.getTransactionHistory(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/payments")){
			result = mPeachesProxy.getPaymentMethods(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/order")){
			result = mPeachesProxy.order(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/order/$TRANSACTIONID")){
			result = mPeachesProxy.orderDetails(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/order/$TRANSACTIONID/receipt")){
			result = mPeachesProxy.sendReceipt(bundle);
		} else if(callID.equalsIgnoreCase("shops")){
			result = mPeachesProxy.getShop();
		} else if(callID.equalsIgnoreCase("shops/$SHOP/customeraccount/$PROFILEID/obi/MSISDN/$MSISDN")){
			result = mPeachesProxy.deleteObiAccount(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/cart")){
			result = mPeachesProxy.getCart(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/verify-msisdn/$MSISDN")){
			result = mPeachesProxy.verifyMsisdn(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/order/$TRANSACTIONID/paymentverification-token/$TOKEN")){
			result = mPeachesProxy.verifyPaymentToken(bundle);
		} else if(callID.equalsIgnoreCase("shops/$SHOP/customeraccount")){
			result = mPeachesProxy.createCustomerAccount(bundle);
		}
		return result;
	}
	
	public void getCart(ContentCallback<CartResponse> callback, String product, String payment, String msisdn) {
		Bundle bundle = new Bundle();
		// The proxy reads these keys from the bundle, so the spellings must stay as they are; the
		// product value goes under "products".
		bundle.putString("msisdn", msisdn);
		bundle.putString("payment", payment);
		bundle.putString("products", product);
		doBackendCall("shops/$SHOP/cart", callback, bundle, ONLINE_DATA_NEEDED);
	}
	
	public void getContent(ContentCallback<ContentResult> callback) {
		Bundle bundle = new Bundle();
		doBackendCall("/shops/$SHOP/content", callback, bundle, ONLINE_DATA_NOT_NEEDED);
	}

	public void getProducts(ContentCallback<GetProductsResponse> callback, String providerCode){
		Bundle bundle = new Bundle();
		// When providerCode is null, the key is left out rather than stored as null.
		if(providerCode != null)
			bundle.putString("providerCode", providerCode);
		doBackendCall("shops/$SHOP/products", callback, bundle, ONLINE_DATA_NEEDED);
	}
	
	public void getProductGroups(ContentCallback<GetProvidersResponse> callback) {
		Bundle bundle = new Bundle();
		doBackendCall("shops/$SHOP/productgroups", callback, bundle, ONLINE_DATA_NEEDED);
	}

	public void getProviders(ContentCallback<GetProvidersResponse> callback) {
		Bundle bundle = new Bundle();
		doBackendCall("obi/$SHOP/providers", callback, bundle, ONLINE_DATA_NEEDED);
	}

	public void getPaymentMethods(ContentCallback<GetPaymentMethodsResponse> callback, String msisdn, String productCode){
		Bundle bundle = new Bundle();
		bundle.putString("productcode", productCode);
		bundle.putString("msisdn", msisdn);
		doBackendCall("shops/$SHOP/payments", callback, bundle, ONLINE_DATA_NEEDED);
	}

	public void getHistory(ContentCallback<GetTransactionHistoryResponse> callback,String profileId, String profileToken) {
		Bundle bundle = new Bundle();
		bundle.putString("profile_id",profileId);
		bundle.putString("profile_token", profileToken);
		doBackendCall("shops/$SHOP/customeraccount/$PROFILEID/history", callback, bundle, ONLINE_DATA_NOT_NEEDED);
	}

	public void sendReceipt(ContentCallback<ReceiptResponse> callback,String transactionId, String email, String language) {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		bundle.putString("language", language);
		bundle.putString("transactionId", transactionId);
		doBackendCall("shops/$SHOP/order/$TRANSACTIONID/receipt", callback, bundle, ONLINE_DATA_NEEDED);
	}

	public void order(ContentCallback<OrderResponse> callback, String msisdn, String productCode, String paymentTypeCode, String email, boolean savePaymentData, String customerProfileId, Address address) {
		Bundle bundle = new Bundle();
		bundle.putString("msisdn", msisdn);
		bundle.putString("productcode",productCode);
		bundle.putString("paymentTypeCode", paymentTypeCode);
		bundle.putBoolean("savePaymentData", savePaymentData);
		bundle.putString("customerAccountId",customerProfileId);
		// City, street and zip code are added only when an address is given; the shorter order
		// overload passes null.
		if(address != null){
			bundle.putString("city", address.getCity());
			bundle.putString("street", address.getStreet());
			bundle.putString("zipCode", address.getZipCode());
		}
		bundle.putString("email", email);
		doBackendCall("shops/$SHOP/order", callback, bundle, ONLINE_DATA_NEEDED);
	}
	
	public void order(ContentCallback<OrderResponse> callback, String msisdn, String productCode, String paymentTypeCode, String email, boolean savePaymentData, String customerProfileId) {
		order(callback, msisdn, productCode, paymentTypeCode, email, savePaymentData, customerProfileId, null);
	}

	public void orderDetails(ContentCallback<OrderDetails> callback, String transactionId) {
		Bundle bundle = new Bundle();
		bundle.putString("transactionId", transactionId);
		doBackendCall("shops/$SHOP/order/$TRANSACTIONID", callback, bundle, ONLINE_DATA_NEEDED);
	}
	
	public void getShop(ContentCallback<ShopResponse> callback){
		Bundle bundle = new Bundle();
		doBackendCall("shops", callback, bundle, ONLINE_DATA_NOT_NEEDED);
	}

	public void deleteObiAccount(ContentCallback<deleteObiAccountResponse> callback,String msisdn ,String profileId, String profileToken) {
		Bundle bundle = new Bundle();
		bundle.putString("msisdn",msisdn);
		bundle.putString("profile_id",profileId);
		bundle.putString("profile_token", profileToken);
		doBackendCall("shops/$SHOP/customeraccount/$PROFILEID/obi/MSISDN/$MSISDN", callback, bundle, ONLINE_DATA_NEEDED);
	}

	public void verifyMsisdn(ContentCallback<VerifyMSISDNResponse> callback, String msisdn){
		Bundle bundle = new Bundle();
		bundle.putString("msisdn", msisdn);
		doBackendCall("shops/$SHOP/verify-msisdn/$MSISDN", callback, bundle, ONLINE_DATA_NEEDED);
	}

	public void verifyPaymentToken(ContentCallback<BaseEntity> callback, String token, String transactionID){
		Bundle bundle = new Bundle();
		bundle.putString("transactionId", transactionID);
		bundle.putString("paymentToken", token);
		doBackendCall("shops/$SHOP/order/$TRANSACTIONID/paymentverification-token/$TOKEN", callback, bundle, ONLINE_DATA_NEEDED);
	}

	public void createCustomerAccount(ContentCallback<CustomerAccountResponse> callback, String msisdn){
		Bundle bundle = new Bundle();
		bundle.putString("msisdn", msisdn);
		doBackendCall("shops/$SHOP/customeraccount", callback, bundle, ONLINE_DATA_NEEDED);
	}
}
