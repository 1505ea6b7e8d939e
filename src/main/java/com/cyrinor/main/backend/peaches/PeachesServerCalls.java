/*
 * Builds backend request URLs from path templates and sends them through HttpConnection, returning
 * the raw response stream. The overloads funnel into the five-argument getWebResult, filling
 * missing arguments with null or reusing the operation as the processed URL. That method picks the
 * base URL and substitutes the current shop and provider into the templates. It then chooses the
 * HTTP verb from the operation and from whether there is body data, and turns a
 * WebconnectionException into an APIException.
 */
package com.cyrinor.main.backend.peaches;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.backend.web.connection.HttpConnection.REST_API;
import com.cyrinor.main.backend.web.connection.WebconnectionException;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.data.GlobalDataHolder;

import java.io.InputStream;
import java.util.HashMap;

public class PeachesServerCalls {

	/**
	 * Only $SHOP and $PROVIDER are substituted in getWebResult; $TRANSACTIONID, $PROFILEID,
	 * $MSISDN and $TOKEN are left exactly as written.
	 */
	public static final String GET_CONTENT = "shops/$SHOP/content";
	public static final String GET_SHOP = "shops";
	public static final String GET_PRODUCTS = "shops/$SHOP/products";
	public static final String GET_PRODUCT_GROUPS = "shops/$SHOP/productgroups";
	public static final String ORDER = "shops/$SHOP/order";
	public static final String ORDER_DETAILS = "shops/$SHOP/order/$TRANSACTIONID";
	public static final String GET_PAYMENT_METHODS = "shops/$SHOP/payments";
	public static final String SEND_RECEIPT = "shops/$SHOP/order/$TRANSACTIONID/receipt";
	public static final String CREATE_CUSTOMER_ACCOUNT = "shops/$SHOP/customeraccount";
	public static final String GET_PROVIDERS = "obi/$SHOP/providers";
	public static final String GET_BALANCE = "obi/$SHOP/$PROVIDER/balance";
	public static final String GET_TRANSACTION_HISTORY = "shops/$SHOP/customeraccount/$PROFILEID/history";
	public static final String DELETE_OBI_ACCOUNT = "shops/$SHOP/customeraccount/$PROFILEID/obi/MSISDN/$MSISDN";
	/**
	 * These are operation keys, not paths: for them getWebResult sends the request to processedUrl
	 * instead of to the operation string.
	 */
	public static final String OP_DELETE_OBI_ACCOUNT = "delete_obi";
	public static final String OP_SEND_RECEIPT = "send_receipt";
	public static final String VERIFY_MSISDN = "shops/$SHOP/verify-msisdn/$MSISDN";
	public static final String VERIFY_PAYMENT_TOKEN = "shops/$SHOP/order/$TRANSACTIONID/paymentverification-token/$TOKEN";
	public static final String GET_CART = "shops/$SHOP/cart";

	public static InputStream getWebResult(String urlPart, HashMap<String, String> parameters,
			REST_API api) throws APIException {
		// The null matches the String data parameter of the four-argument overload, so there is no
		// body and processedUrl ends up equal to urlPart.
		return getWebResult(urlPart, parameters, null, api);
	}

	public static InputStream getWebResult(String restOperation, String processedUrl,
			HashMap<String, String> parameters, REST_API api) throws APIException {
		return getWebResult(restOperation, processedUrl, parameters, null, api);
	}

	public static InputStream getWebResult(String restOperation, HashMap<String, String> parameters,
			String data, REST_API api) throws APIException {
		return getWebResult(restOperation, restOperation, parameters, data, api);
	}

	public static InputStream getWebResult(String restOperation, String processedUrl,
			HashMap<String, String> parameters, String postdata, REST_API api) throws APIException {
		try {
			String url = Constants.API_BASE_URL_NEW;

			// The preference is read on every call, so in debug builds a changed
			// "api_base_url_debug" value applies from the next request on.
			if (Constants.DEBUG) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(MyApplication.getStaticContext());

				url = preferences.getString("api_base_url_debug", "https://api.shopbackend.example");
			}

			String shop;
			// For example, shop "abc" turns GET_PRODUCTS into "shops/abc/products".
			if (GlobalDataHolder.getShop() != null) {
				shop = GlobalDataHolder.getShop();
			} else {
				shop = Constants.DEFAULT_SHOP;
			}

			String theOperation = restOperation.replace("$SHOP", shop);

			if (processedUrl != null && processedUrl.contains("$SHOP")) {
				processedUrl = processedUrl.replace("$SHOP", shop);
			}

			if (theOperation.contains("$PROVIDER")) {
				// BalanceHelper.currentOperator must be set whenever the template holds $PROVIDER,
				// as GET_BALANCE does.
				theOperation = theOperation.replace("$PROVIDER", BalanceHelper.currentOperator.getCode());
			}

			String httpCallType = "GET";
			// A null or empty body gives GET and any other body gives POST; the branches below
			// override this for specific operations.
			if (postdata != null && !postdata.isEmpty()) {
				httpCallType = "POST";
			}

			// The comparisons use the unsubstituted restOperation, so callers must pass the
			// constant itself. The balance call is always POST and sends no body.
			if (restOperation.equals(GET_BALANCE)) {
				return HttpConnection.doHttpCall(url + "/" + theOperation, parameters, "POST", api);
			}

			if (restOperation.equals(ORDER) || restOperation.equals(CREATE_CUSTOMER_ACCOUNT)) {
				return HttpConnection.doHttpCall(url + "/" + theOperation,
						parameters, "PUT", postdata, api);
			}

			// For the receipt and delete keys the path comes from processedUrl, and the verb is
			// fixed regardless of postdata.
			if (restOperation.equals(OP_SEND_RECEIPT)) {
				return HttpConnection.doHttpCall(url + "/" + processedUrl, parameters, "PUT", postdata, api);
			}

			if (restOperation.equals(OP_DELETE_OBI_ACCOUNT)) {
				return HttpConnection.doHttpCall(url + "/" + processedUrl, parameters, "DELETE", postdata, api);
			}

			return HttpConnection.doHttpCall(url + "/" + theOperation, parameters, httpCallType,
					postdata, api);

		} catch (WebconnectionException e) {
			e.printStackTrace();
			// The connection error's code is carried over, and its message fills both message
			// arguments.
			throw new APIException(e.getErrorCode(), e.getErrorMessage(), e.getErrorMessage());
		}
	}

}
