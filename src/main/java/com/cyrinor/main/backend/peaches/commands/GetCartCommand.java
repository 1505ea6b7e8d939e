/*
 * Asks the server for a priced cart for a phone number, a payment method and a product list, and
 * builds a CartResponse from the transaction data. parseData renames the top-level
 * "transactionData" key to "result" before the base parsing, so doJsonProcessing finds the
 * transaction object under "result". doJsonProcessing fills the ids and amounts, then binds the
 * product through the shared products parser, and finally reads the first fee and the payment
 * type. mResult ends as the response only when a product was found; otherwise it ends as null.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.ParsingUtils;
import com.cyrinor.main.entities.backend.cart.CartFee;
import com.cyrinor.main.entities.backend.cart.CartPaymentType;
import com.cyrinor.main.entities.backend.cart.CartResponse;
import com.cyrinor.main.entities.backend.products.GetProductsResponse;
import com.cyrinor.main.entities.backend.products.Product;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCartCommand extends PeachesCommandBase<CartResponse> {

    private static final String TAG = GetCartCommand.class.getName();

    public GetCartCommand(Context context) {
        super(context);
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
    public void parseData() throws APIException {
        //The response uses "transactionData" as top object instead of "result"
        mResponseText = keyToResult(mResponseText, "transactionData");

        // Only keys named "transactionData" are renamed, not the word inside values.
        super.parseDataNew();
    }

    @Override
    public void requestDataOnline() throws APIException {
        MyLog.d(TAG, "getCart");
        HashMap<String, String> hm = new HashMap<String, String>();
        // All three values are taken from mParams as strings and sent as request parameters.
        // products is passed as a single string in whatever form the caller built.
        hm.put("msisdn",  this.mParams.getString("msisdn"));
        hm.put("payment", this.mParams.getString("payment"));
        hm.put("products", this.mParams.getString("products"));
        resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.GET_CART, hm, HttpConnection.REST_API.V3);
    }

    @Override
    public void doJsonProcessing() throws BinderException {

        MyLog.i(TAG, "doJsonProcessing() : " + mResponseText);
        try {
            CartResponse response = new CartResponse();

            //Parse BasicData
            JSONObject transactionData = new JSONObject(mResponseText).getJSONObject("result");
            response.setTransactionId(ParsingUtils.checkObjectForString("transactionId", transactionData));
            response.setOrderId(ParsingUtils.checkObjectForString("orderId", transactionData));
            // Both amounts are read as ints through ParsingUtils, like the other basic fields.
            response.setGrossAmount(ParsingUtils.checkObjectForInt("grossAmount", transactionData));
            response.setAmount(ParsingUtils.checkObjectForInt("amount", transactionData));
            response.setOrderStatus(ParsingUtils.checkObjectForString("orderStatus", transactionData));
            response.setCurrencyCode(ParsingUtils.checkObjectForString("currencyCode", transactionData));
            response.setTimeStamp(ParsingUtils.checkObjectForString("timestamp", transactionData));

            // mResult is assigned this early so the basic transaction data is kept if a later
            // section throws anything but a JSON error, which fails the command.
            mResult = response;

            //Parse Product
            JSONArray products = transactionData.getJSONArray("products");
            // Only the first product is used. An empty array leads to a null result.
            if(products != null && products.length() >= 1)
            {
                //Trick: replace products object with results object to use same parser everywhere
                String jsProduct = products.getJSONObject(0).toString();
                // The whole transaction object is passed on with its "products" key renamed to
                // "result". The GetProductsResponse binder then sees the product array under
                // "result", as it does in GetProductsCommand.
                jsProduct = keyToResult(transactionData.toString(), "products");

                try {
                    JSONProcessor<GetProductsResponse> p = new JSONProcessor<GetProductsResponse>(GetProductsResponse.class);

                    GetProductsResponse resProduct = p.startProcessing(jsProduct);
                    ArrayList<Product> productList = resProduct.getResult();

                    if(productList != null && productList.size() >= 1 ) {
                        // Further products in the list are ignored.
                        Product prod = productList.get(0);
                        response.setProduct(prod);

                        mResult = response;
                    } else {
                        mResult = null;
                    }
                } catch (BinderException e) {
                    // A binding failure here is logged and parsing carries on with fees and
                    // payment type, so the cart has no product and the result is null.
                    e.printStackTrace();
                }
            } else {
                mResult = null;
            }

            //Parse Fees
            CartFee fee = new CartFee();
            // "fees" is required. A missing key throws JSONException.
            JSONArray fees = transactionData.getJSONArray("fees");
            // Only the first fee is read. With an empty array, fee stays a new empty CartFee and
            // is still attached to the response below.
            if(fees != null && fees.length() >= 1) {

                JSONObject jsFee = fees.getJSONObject(0);
                fee.setAmount(ParsingUtils.checkObjectForInt("amount", jsFee));
                fee.setGrossAmount(ParsingUtils.checkObjectForInt("grossAmount", jsFee));
                fee.setVat(ParsingUtils.checkObjectForFloat("vat", jsFee));
                fee.setFeeType(ParsingUtils.checkObjectForString("feeType", jsFee));

                mResult = response;
            }
            response.setFee(fee);

            //Parse PaymentType
            JSONObject jsPaymentType = transactionData.getJSONObject("paymentType");
            if(jsPaymentType != null) {
                CartPaymentType paymentType = new CartPaymentType();
                paymentType.setCode(ParsingUtils.checkObjectForString("code", jsPaymentType));
                paymentType.setFeeFixAmount(ParsingUtils.checkObjectForInt("feeFixAmount", jsPaymentType));
                paymentType.setFeePercentage(ParsingUtils.checkObjectForInt("feePercentage", jsPaymentType));
                paymentType.setName(ParsingUtils.checkObjectForString("name", jsPaymentType));
                paymentType.setVat(ParsingUtils.checkObjectForFloat("vat", jsPaymentType));
                response.setPaymentType(paymentType);
            } else {
                mResult = null;
            }

            // A cart without a product stays a failure.
            mResult = response.getProduct() != null ? response : null;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new BinderException(BinderException.MALFORMED_JSON_STRING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public CartResponse getResult() throws APIException {
        return mResult;
    }

}
