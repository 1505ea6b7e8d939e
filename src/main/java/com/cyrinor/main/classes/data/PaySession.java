/*
 * Holds the state of one payment in progress in a lazily created, process-wide singleton. That
 * state covers the chosen payment type and product, bank and card details, the resulting order, a
 * favorite and an address. Screens write into it through the setters and read it back through the
 * getters. startPayment resets only the product and the address, so every other value carries over
 * from the previous payment until it is overwritten.
 */
package com.cyrinor.main.classes.data;

import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.entities.backend.order.Address;
import com.cyrinor.main.entities.backend.order.OrderResponse;
import com.cyrinor.main.entities.backend.payment.PaymentType;
import com.cyrinor.main.entities.backend.products.Product;

import java.util.Calendar;

public class PaySession {

    private static final String TAG = PaySession.class.getName();

    private static PaySession instance = null;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static PaySession getInstance() {
        if (instance == null) {
            instance = new PaySession();
        }
        return instance;
    }


    private PaymentType mPaymentMethod;
    private Product mPaymentProduct;
    private String mAccountNumber;
    private String mCardNumber;
    private String mCardHolder;
    private Calendar mValidDate;
    private String mSecurityCode;
    private String mBankCode;

    /**
     * Stays false until setSaveData is called.
     */
    private boolean mSaveData = false;
    private OrderResponse mOrder;
    private Favorite mChargingFavorite;
    private Address mAddress;

    private PaySession() {
    }

    public void startPayment() {
        MyLog.d(TAG, "start payment");
        // The payment method, bank and card fields, order, favorite and save flag are left as they
        // were.
        mPaymentProduct = null;
        mAddress = null;
    }

    // SETTERS AND GETTERS
    public PaymentType getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(PaymentType paymentType) {
        // paymentType must not be null, because its code is read for this log line before the
        // value is stored. setPaymentProduct has the same requirement for its product.
        MyLog.d(TAG, "set method: " + paymentType.getCode());
        this.mPaymentMethod = paymentType;
    }

    public Product getPaymentProduct() {
        return mPaymentProduct;
    }

    public void setPaymentProduct(Product paymentProduct) {
        MyLog.d(TAG, "set product: " + paymentProduct.getCode());
        this.mPaymentProduct = paymentProduct;
    }

    public String getBankCode() {
        return mBankCode;
    }

    public void setBankCode(String bankCode) {
        mBankCode = bankCode;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.mAccountNumber = accountNumber;
    }

    public String getCardHolder() {
        return mCardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.mCardHolder = cardHolder;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String mCardNumber) {
        this.mCardNumber = mCardNumber;
    }

    public Calendar getValidDate() {
        // With no date set, creates one for the current time and keeps it. Later calls then return
        // that same Calendar, and changes a caller makes to it persist in the session.
        if (mValidDate == null) {
            mValidDate = Calendar.getInstance();
        }
        return mValidDate;
    }

    public void setValidDate(Calendar validDate) {
        this.mValidDate = validDate;
    }

    public String getSecurityCode() {
        return mSecurityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.mSecurityCode = securityCode;
    }

    public boolean isOrderWithPaypal() {
        // Requires a payment method to have been set, and compares its code with the PayPal method
        // constant.
        return mPaymentMethod.getCode()
                .equals(Constants.METHOD_PAYPAL);
    }

    public boolean isSaveData() {
        return mSaveData;
    }

    public void setSaveData(boolean mSaveData) {
        this.mSaveData = mSaveData;
    }

    public OrderResponse getOrder() {
        return mOrder;
    }

    public void setOrder(OrderResponse order) {
        this.mOrder = order;
    }

    public Favorite getChargingFavorite() {
        return mChargingFavorite;
    }

    public void setChargingFavorite(Favorite mChargingFavorite) {
        this.mChargingFavorite = mChargingFavorite;
    }

    public Address getAddress() {
        return mAddress;
    }

    public void setAddress(Address address) {
        this.mAddress = address;
    }

}
