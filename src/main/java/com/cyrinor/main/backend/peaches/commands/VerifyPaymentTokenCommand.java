/*
 * Asks the server to verify a payment token for a transaction and keeps the answer as a
 * BaseEntity. requestDataOnline fills the token and transaction id into the VERIFY_PAYMENT_TOKEN
 * path, and execute drains that stream. parseData goes through parseDataNew, and doJsonProcessing
 * binds the cleaned text with JSONProcessor into mResult, which getResult returns.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.HashMap;

public class VerifyPaymentTokenCommand extends PeachesCommandBase<BaseEntity> {

    private static final String TAG = VerifyPaymentTokenCommand.class.getName();

    public VerifyPaymentTokenCommand(Context context) {
        super(context);
    }

    @Override
    public boolean isOnlineRequest() {
        // Because this is true and isContent is false, saveLastSynchronisation stores nothing for
        // this command.
        return true;
    }

    @Override
    public boolean isContent() {
        return false;
    }

    @Override
    public void requestDataOnline() throws APIException {
        HashMap<String, String> hm = new HashMap<String, String>();
        String paymentToken = mParams.getString("paymentToken");
        String transactionId = mParams.getString("transactionId");
        String pattern = PeachesServerCalls.VERIFY_PAYMENT_TOKEN;
        // the token itself is kept out of the log
        String loggedCall = pattern.replace("$TRANSACTIONID", transactionId);
        // A null paymentToken from the Bundle makes this replace throw NullPointerException; a
        // null transactionId already fails on the line above.
        pattern = pattern.replace("$TOKEN", paymentToken).replace("$TRANSACTIONID", transactionId);
        MyLog.d(TAG, "PeachesCommand : " + loggedCall);
        resultStream = PeachesServerCalls.getWebResult(pattern, hm, HttpConnection.REST_API.V3);
    }

    @Override
    public void doJsonProcessing() throws BinderException {
        JSONProcessor<BaseEntity> p = new JSONProcessor<BaseEntity>(BaseEntity.class);
        mResult = p.startProcessing(mResponseText);
    }

    @Override
    public void parseData() throws APIException {
        super.parseDataNew();
    }

    @Override
    public BaseEntity getResult() throws APIException {
        return mResult;
    }

}
