/*
 * Fetches one transaction by id and builds an OrderDetails by hand with org.json.
 * requestDataOnline puts the transactionId from mParams into the request path. doJsonProcessing
 * checks the status code, then reads the nested transactionData object for ids, amount, timestamp,
 * order status, products with their vouchers, and payment type. A non-zero status raises an
 * APIException, and a missing or mistyped required field raises a BinderException.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.order.EVoucher;
import com.cyrinor.main.entities.backend.order.OrderDetails;
import com.cyrinor.main.entities.backend.order.OrderProduct;
import com.cyrinor.main.entities.backend.order.OrderStatus;
import com.cyrinor.main.entities.backend.payment.PaymentType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsCommand extends PeachesCommandBase<OrderDetails> {

    private static final String TAG = OrderDetailsCommand.class.getName();

	public OrderDetailsCommand(Context con) {
		super(con);
	}

	@Override
	public boolean isOnlineRequest() {
		return true;
	}

	@Override
	public void requestDataOnline() throws APIException {
		HashMap<String, String> hm = new HashMap<String, String>();
        // transactionId must be in mParams; replace puts it in place of every $TRANSACTIONID token
        // in the path.
        String transactionId = mParams.getString("transactionId");

        MyLog.d(TAG, "getting order details for: " + transactionId);
        String path = PeachesServerCalls.ORDER_DETAILS.replace("$TRANSACTIONID", transactionId);
		resultStream = PeachesServerCalls.getWebResult(path, hm, HttpConnection.REST_API.V3);
	}

	@Override
	public void parseData() throws APIException {
		// No key rename here, so doJsonProcessing finds the data under "transactionData" as sent.
		super.parseDataNew();
	}

	/**
	 * A JSON error anywhere prints the stack trace and fails the command as a malformed answer;
	 * mResult is left as it was.
	 */
	@Override
	public void doJsonProcessing() throws BinderException {
        // the response holds voucher PINs, so its content is not logged
        MyLog.d(TAG, "order details received");

        try {
            OrderDetails orderDetails = new OrderDetails();

            final JSONObject jsonObj = new JSONObject(mResponseText);

            // getInt and getString throw when the key is missing or cannot be converted, so all
            // three are required.
            orderDetails.setStatusCodeNumeric(jsonObj.getInt("statusCodeNumeric"));
            orderDetails.setStatusCode(jsonObj.getString("statusCode"));
            orderDetails.setMessage(jsonObj.getString("message"));

            // Set only when the key is present and not JSON null.
            if (!jsonObj.isNull("customerMessage")) {
                orderDetails.setCustomerMessage(jsonObj.getJSONObject("customerMessage"));
            }

            if (orderDetails.getStatusCodeNumeric() != 0) {
                // Fields below are read only when the code is 0; the code as text is the
                // StringUtil key for the shown message, e.g. 12 looks up "12".
                throw new APIException(orderDetails.getStatusCodeNumeric(), StringUtil.getInstance().getString(Integer.toString(orderDetails.getStatusCodeNumeric())), orderDetails.getCustomerMessage());
            }

            // Unlike the history command, this object is required here and holds a single
            // transaction, not a list.
            JSONObject jsonTransactionData = jsonObj.getJSONObject("transactionData");
            orderDetails.setTransactionId(jsonTransactionData.getString("transactionId"));
            orderDetails.setOrderId(jsonTransactionData.getString("orderId"));
            orderDetails.setAmount(jsonTransactionData.getInt("amount"));
            orderDetails.setCurrencyCode(jsonTransactionData.getString("currencyCode"));

            try {
                // No zone in the pattern, so the time is read in the device's default zone; a bad
                // value is printed and the timestamp left unset while parsing goes on.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                orderDetails.setTimeStamp(formatter.parse(jsonTransactionData.getString("timestamp")));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // orderstatus
            OrderStatus orderStatus = new OrderStatus();
            JSONObject jsonOrderStatus = jsonTransactionData.getJSONObject("orderStatus");
            orderStatus.setPaymentStatus(jsonOrderStatus.getString("paymentStatus"));
            orderStatus.setGeneralStatus(jsonOrderStatus.getString("generalStatus"));
            orderStatus.setSupplierStatus(jsonOrderStatus.getString("supplierStatus"));
            orderStatus.setReason(jsonOrderStatus.getString("reason"));
            // A JSON null here reads as the text "null" and leaves reasonNumeric unset.
            String reasonNumericString = jsonOrderStatus.getString("reasonNumeric");

            if (reasonNumericString != null && !reasonNumericString.equals("null")) {
                orderStatus.setReasonNumeric(Integer.parseInt(reasonNumericString));
            }

            orderDetails.setOrderStatus(orderStatus);

            // products
            List<OrderProduct> products = new ArrayList<OrderProduct>();
            JSONArray jsonProducts = jsonTransactionData.getJSONArray("products");
            // An empty products array gives an empty list; any product missing a required field
            // aborts the whole parse.
            for (int i = 0; i < jsonProducts.length(); i++) {
                OrderProduct orderProduct = new OrderProduct();
                JSONObject jsonProduct = jsonProducts.getJSONObject(i);
                orderProduct.setProductCode(jsonProduct.getString("productCode"));
                orderProduct.setAmount(jsonProduct.getInt("amount"));
                orderProduct.setDescription(jsonProduct.getString("description"));
                orderProduct.setDenomination(jsonProduct.getInt("denomination"));
                orderProduct.setDenominationUnit(jsonProduct.getString("denominationUnit"));
                orderProduct.setDenominationUnitValue(jsonProduct.getString("denominationUnitValue"));
                orderProduct.setProductType(jsonProduct.getString("productType"));
                // productGroupCode is required per product here, while transactionCode and msisdn
                // are not read at all.
                orderProduct.setProductGroupCode(jsonProduct.getString("productGroupCode"));

                EVoucher voucher = new EVoucher();
                // Each product gets an EVoucher, empty when the key is absent; a malformed
                // eVoucher is caught locally so the product is kept.
                if (jsonProduct.has("eVoucher")) {
                    try {
                        JSONObject jsonVoucher = jsonProduct.getJSONObject("eVoucher");
                        if (jsonVoucher.has("pin"))
                            voucher.setPin(jsonVoucher.getString("pin"));
                        if (jsonVoucher.has("serialNumber"))
                            voucher.setSerialNumber(jsonVoucher.getString("serialNumber"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                orderProduct.setEVoucher(voucher);
                products.add(orderProduct);
            }
            orderDetails.setProducts(products);

            // payment type
            PaymentType paymentType = new PaymentType();
            // The payment type is read last, so a missing one fails the command only after all
            // products were parsed.
            JSONObject jsonPaymentType = jsonTransactionData.getJSONObject("paymentType");
            paymentType.setCode(jsonPaymentType.getString("code"));
            paymentType.setName(jsonPaymentType.getString("name"));
            orderDetails.setPaymentType(paymentType);

            // Reached only on full success; an APIException from the status check also leaves the
            // previous result.
            mResult = orderDetails;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BinderException(BinderException.MALFORMED_JSON_STRING);
        }
	}

	@Override
	public OrderDetails getResult() throws APIException {
		// Returns whatever doJsonProcessing last stored in mResult.
		return mResult;
	}

	@Override
	public boolean isContent() {
		return false;
	}
}
