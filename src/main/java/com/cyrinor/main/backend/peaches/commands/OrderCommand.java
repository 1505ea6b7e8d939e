/*
 * Places an order for a single product and reads the order's status and payment data back into an
 * OrderResponse. requestDataOnline builds a JSON request body from mParams and Utils values and
 * sends it to the V3 order endpoint, and doJsonProcessing then reads the answer field by field
 * with org.json. A non-zero status code raises an APIException, while a JSON error leaves mResult
 * null instead of throwing.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.order.OrderResponse;
import com.cyrinor.main.entities.backend.order.OrderStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommand extends PeachesCommandBase<OrderResponse>{
	
	private static final String TAG = OrderCommand.class.getName();

	public OrderCommand(Context con) {
		super(con);
	}

	@Override
	public boolean isOnlineRequest() {
		return true;
	}


	@Override
	public void requestDataOnline() throws APIException {
        String payload = null;
        try {
        	JSONObject addressObj = null;
            JSONObject jsonObj = new JSONObject();

            JSONArray productsArray = new JSONArray();
            JSONObject productObj = new JSONObject();
            // The products array always holds exactly one item, built from the "productcode" and
            // "msisdn" params.
            productObj.put("productCode", mParams.getString("productcode"));
            productObj.put("msisdn", mParams.getString("msisdn"));
            productsArray.put(productObj);

            jsonObj.put("products", productsArray);
            jsonObj.put("savePaymentData", mParams.getBoolean("savePaymentData"));
            // Language and email come from Utils rather than from mParams.
            jsonObj.put("language", Utils.getLocaleString());
            jsonObj.put("email", Utils.getUsersEmailAdress());
            jsonObj.put("paymentTypeCode", mParams.getString("paymentTypeCode"));
            jsonObj.put("customerAccountId", mParams.getString("customerAccountId"));
            jsonObj.put("paymentVerifyURL", Constants.URL_VERIFY_EMAIL);
            
            // The address is added only when city, zipCode and street are all present; with any
            // one missing, none of them is sent.
            if(mParams.containsKey("city") && mParams.containsKey("zipCode") && mParams.containsKey("street")){
            	addressObj = new JSONObject();             
                addressObj.put("city", mParams.getString("city"));
                addressObj.put("street", mParams.getString("street"));
                addressObj.put("zipCode", mParams.getString("zipCode"));
                
                jsonObj.put("address", addressObj);
            }

            payload = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        MyLog.d(TAG, "payload: " + payload);

		// Unlike the other commands, the body goes in as the payload argument, with no parameter
		// map.
		resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.ORDER, null, payload, HttpConnection.REST_API.V3);
	}

	@Override
	public void parseData() throws APIException {
		// No key is renamed, so the order fields are read from the top level of the answer.
		super.parseDataNew();
	}

	@Override
	public void doJsonProcessing() throws BinderException {
        MyLog.d(TAG, "start processing: " + mResponseText);

        try {
            OrderResponse response = new OrderResponse();
            final JSONObject result = new JSONObject(mResponseText);
            response.setStatusCodeNumeric(result.getInt("statusCodeNumeric"));
            response.setStatusCode(result.getString("statusCode"));
            response.setMessage(result.getString("message"));

            if (!result.isNull("customerMessage")) {
                response.setCustomerMessage(result.getJSONObject("customerMessage"));
            }

            if (response.getStatusCodeNumeric() != 0) {
                // Fields below are read only when the code is 0; otherwise the code, as text, is
                // the StringUtil key for the message.
                throw new APIException(response.getStatusCodeNumeric(), StringUtil.getInstance().getString(Integer.toString(response.getStatusCodeNumeric())), response.getCustomerMessage());
            }

            // orderId, transactionId, paymentUrl and postParams are all required; a missing one
            // ends in the JSONException handler.
            response.setOrderId(result.getString("orderId"));
            response.setTransactionId(result.getString("transactionId"));
            response.setPaymentUrl(result.getString("paymentUrl"));
            response.setPostParams(result.getString("postParams"));

            OrderStatus orderStatus = new OrderStatus();
            JSONObject jsonOrderStatus = result.getJSONObject("orderStatus");
            orderStatus.setPaymentStatus(jsonOrderStatus.getString("paymentStatus"));
            orderStatus.setGeneralStatus(jsonOrderStatus.getString("generalStatus"));
            orderStatus.setSupplierStatus(jsonOrderStatus.getString("supplierStatus"));
            orderStatus.setReason(jsonOrderStatus.getString("reason"));

            // A JSON null comes back from getString as the text "null" and leaves reasonNumeric
            // unset.
            String reasonNumericString = jsonOrderStatus.getString("reasonNumeric");
            if (reasonNumericString != null && !reasonNumericString.equals("null")) {
                orderStatus.setReasonNumeric(Integer.parseInt(reasonNumericString));
            }

            response.setOrderStatus(orderStatus);

            mResult = response;
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the history and details commands, a JSON error is not rethrown: getResult
            // then returns null, which callers must handle.
            mResult = null;
        }
    }

	@Override
	public OrderResponse getResult() throws APIException {
		return mResult;
	}

	@Override
	public boolean isContent() {
		return false;
	}
}
