/*
 * Loads a customer's transaction history and builds a GetTransactionHistoryResponse by hand with
 * org.json. requestDataOnline puts the profile id from mParams into the request path, and
 * parseData renames the list key to "result". doJsonProcessing then walks each entry into a Topup
 * with its order status, payment type and products, and sorts the list newest first. A non-zero
 * status code ends processing with an APIException, and a missing or mistyped required field ends
 * it with a BinderException, so mResult is only replaced by a fully parsed response.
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
import com.cyrinor.main.entities.backend.order.OrderProduct;
import com.cyrinor.main.entities.backend.order.OrderStatus;
import com.cyrinor.main.entities.backend.payment.PaymentType;
import com.cyrinor.main.entities.backend.topup.GetTransactionHistoryResponse;
import com.cyrinor.main.entities.backend.topup.Topup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class GetTransactionHistoryCommand.
 */
public class GetTransactionHistoryCommand extends PeachesCommandBase<GetTransactionHistoryResponse>{
	
	private static final String TAG = GetTransactionHistoryCommand.class.getName();

	/**
	 * Instantiates a new transaction history command.
	 */
	public GetTransactionHistoryCommand(Context con) {
		super(con);
	}
	
	@Override
	public boolean isOnlineRequest() {
		return true;
	}
	
	@Override
	public void requestDataOnline() throws APIException {
		HashMap<String, String> hm = new HashMap<String, String>();
		// profile_id must be present in mParams; String.replace puts it in place of every
		// $PROFILEID token in the path template.
		String profileId = mParams.getString("profile_id");
		String path = PeachesServerCalls.GET_TRANSACTION_HISTORY.replace("$PROFILEID", profileId);
        // Uses the V3_CUSTOMER API variant with an empty parameter map.
        resultStream = PeachesServerCalls.getWebResult(path, hm, HttpConnection.REST_API.V3_CUSTOMER);
	}

	@Override
	public void parseData() throws APIException {
		// After this rename the entry array is read from "result" in doJsonProcessing.
		mResponseText = keyToResult(mResponseText, "transactionData");
		super.parseDataNew();
	}
	
	/**
	 * Parses the history by hand rather than with JSONProcessor. On a JSON error the stack trace
	 * is printed and the command fails as a malformed answer; mResult is left as it was.
	 */
	@Override
	public void doJsonProcessing() throws BinderException {
        // the response holds voucher PINs, so its content is not logged
        MyLog.d(TAG, "history result received");
        try {
            GetTransactionHistoryResponse response = new GetTransactionHistoryResponse();
            final JSONObject jsonObj = new JSONObject(mResponseText);

            // getString and getInt throw JSONException when a key is missing or cannot be
            // converted, so these three fields are required.
            response.setStatusCode(jsonObj.getString("statusCode"));
            response.setStatusCodeNumeric(jsonObj.getInt("statusCodeNumeric"));
            response.setMessage(jsonObj.getString("message"));

            // isNull is true both for an absent key and for JSON null, so either case leaves
            // customerMessage unset.
            if (!jsonObj.isNull("customerMessage")) {
                response.setCustomerMessage(jsonObj.getJSONObject("customerMessage"));
            }

            if (response.getStatusCodeNumeric() != 0) {
                // The code also becomes the lookup key for the user text, e.g. statusCodeNumeric 3
                // reads the StringUtil string keyed "3".
                throw new APIException(response.getStatusCodeNumeric(), StringUtil.getInstance().getString(Integer.toString(response.getStatusCodeNumeric())), response.getCustomerMessage());
            }

            ArrayList<Topup> topupList = new ArrayList<Topup>();
            final JSONArray jsonTopupList = jsonObj.getJSONArray("result");

            // An empty result array gives an empty list; one bad entry aborts the whole list.
            for (int i = 0; i < jsonTopupList.length(); i++) {
                Topup topup = new Topup();
                JSONObject jsonTransactionData = jsonTopupList.getJSONObject(i);

                topup.setTransactionId(jsonTransactionData.getString("transactionId"));
                topup.setOrderID(jsonTransactionData.getString("orderId"));
                topup.setAmount(jsonTransactionData.getInt("amount"));
                topup.setCurrencyCode(jsonTransactionData.getString("currencyCode"));

                try {
                    // The pattern carries no zone, so the time is read in the device's default
                    // time zone; an unparsable value is only printed and leaves the timestamp
                    // unset while the entry is kept.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    topup.setTimestamp(formatter.parse(jsonTransactionData.getString("timestamp")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                JSONObject jsonOrderStatus = jsonTransactionData.getJSONObject("orderStatus");
                OrderStatus orderStatus = new OrderStatus();
                orderStatus.setPaymentStatus(jsonOrderStatus.getString("paymentStatus"));
                orderStatus.setGeneralStatus(jsonOrderStatus.getString("generalStatus"));
                orderStatus.setSupplierStatus(jsonOrderStatus.getString("supplierStatus"));
                orderStatus.setReason(jsonOrderStatus.getString("reason"));

                // Android's getString turns a JSON null into the text "null", so that case leaves
                // reasonNumeric unset instead of reaching parseInt.
                String reasonNumericStr = jsonOrderStatus.getString("reasonNumeric");
                if (reasonNumericStr != null && !reasonNumericStr.equals("null")) {
                    orderStatus.setReasonNumeric(Integer.parseInt(reasonNumericStr));
                }

                topup.setOrderStatus(orderStatus);

                JSONObject jsonPaymentType = jsonTransactionData.getJSONObject("paymentType");
                PaymentType paymentType = new PaymentType();
                paymentType.setCode(jsonPaymentType.getString("code"));
                paymentType.setName(jsonPaymentType.getString("name"));
                topup.setPaymentType(paymentType);

                JSONArray jsonProductsArray = jsonTransactionData.getJSONArray("products");
                List<OrderProduct> orderProductList = new ArrayList<OrderProduct>();
                for (int j = 0; j < jsonProductsArray.length(); j++) {
                    JSONObject jsonProduct = jsonProductsArray.getJSONObject(j);
                    OrderProduct orderProduct = new OrderProduct();
                    orderProduct.setTransactionCode(jsonProduct.getString("transactionCode"));
                    orderProduct.setProductCode(jsonProduct.getString("productCode"));
                    orderProduct.setAmount(jsonProduct.getInt("amount"));
                    orderProduct.setDescription(jsonProduct.getString("description"));
                    orderProduct.setDenomination(jsonProduct.getInt("denomination"));
                    orderProduct.setDenominationUnit(jsonProduct.getString("denominationUnit"));
                    orderProduct.setDenominationUnitValue(jsonProduct.getString("denominationUnitValue"));
                    orderProduct.setMsisdn(jsonProduct.getString("msisdn"));
                    orderProduct.setProductType(jsonProduct.getString("productType"));
                    // The product is listed before its voucher is set; the list holds the same
                    // object, so the voucher set below still shows.
                    orderProductList.add(orderProduct);

                    EVoucher voucher = new EVoucher();
                    // Every product gets an EVoucher, empty when the key is absent; an eVoucher
                    // that is not an object is caught here, so the product and entry are kept.
                    if (jsonProduct.has("eVoucher")) {
                        try {
                            JSONObject jsonVoucher = jsonProduct.getJSONObject("eVoucher");
                            if (jsonVoucher.has("pin")) {
                                voucher.setPin(jsonVoucher.getString("pin"));
                            }
                            if (jsonVoucher.has("serialNumber")) {
                                voucher.setSerialNumber(jsonVoucher.getString("serialNumber"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    orderProduct.setEVoucher(voucher);
                }
                topup.setOrderProducts(orderProductList);

                topupList.add(topup);
            }

            // Sort Topup by timestamp, newest first.
            if (topupList.size() > 1) {
                sortTopupList(topupList);
            }

            response.setResult(topupList);
            mResult = response;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new BinderException(BinderException.MALFORMED_JSON_STRING);
        }
	}

    /**
     * Returns the text "null" when the key is absent or JSON null, otherwise the value as
     * getString converts it.
     */
    private String getStringWithNullCheck(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? "null" : object.getString(key);
    }


	@Override
	public GetTransactionHistoryResponse getResult() throws APIException {	
		return mResult;
	}

	@Override
	public boolean isContent() {
		return false;
	}

    /**
     * Sorts the list in place with Collections.sort, which is stable, newest timestamp first.
     */
    private void sortTopupList(List<Topup> list) {
        Collections.sort(list, new Comparator<Topup>() {
            @Override
            public int compare(Topup t1, Topup t2) {
                // An entry without a timestamp sorts after those with one.
                if (t1.getTimestamp() == null || t2.getTimestamp() == null) {
                    // Each side maps to 1 if it has no timestamp, else 0: t1 missing and t2
                    // present gives 1 - 0 = 1, so t1 goes after t2; both missing gives 0 and keeps
                    // their order.
                    return (t1.getTimestamp() == null ? 1 : 0) - (t2.getTimestamp() == null ? 1 : 0);
                }
                // Arguments are reversed so later timestamps come first, e.g. an afternoon entry
                // sorts before a morning entry of the same day.
                return t2.getTimestamp().compareTo(t1.getTimestamp());
            }
        });
    }
}
