/*
 * Holds an order's payment, general and supplier status as plain strings, plus a reason text and a
 * numeric reason code, and lets Android pass the object between components through a Parcel.
 * writeToParcel writes the five fields in a fixed order, and the Parcel constructor reads them
 * back through readFromParcel in that same order. CREATOR is how the platform rebuilds instances
 * from a Parcel. The nested enums list named values and numeric codes, but the stored fields are
 * strings and an int, and nothing in the class converts between the two.
 */
package com.cyrinor.main.entities.backend.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatus implements Parcelable {

    private String mPaymentStatus;
    private String mGeneralStatus;
    private String mSupplierStatus;
    private String mReason;
    /**
     * Stays 0 until set or read from a parcel.
     */
    private int mReasonNumeric;

    public OrderStatus() {
    }

    public OrderStatus(Parcel parcel){
        readFromParcel(parcel);
    }

    /**
     * The read order must match writeToParcel field for field. If a field is added, removed or
     * moved on only one side, every later read picks up the wrong value.
     */
    private void readFromParcel(Parcel parcel){
        mPaymentStatus = parcel.readString();
        mGeneralStatus = parcel.readString();
        mSupplierStatus = parcel.readString();
        mReason = parcel.readString();
        mReasonNumeric = parcel.readInt();
    }

    public String getPaymentStatus() {
        return mPaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        mPaymentStatus = paymentStatus;
    }

    public String getGeneralStatus() {
        return mGeneralStatus;
    }

    public void setGeneralStatus(String generalStatus) {
        mGeneralStatus = generalStatus;
    }

    public String getSupplierStatus() {
        return mSupplierStatus;
    }

    public void setSupplierStatus(String supplierStatus) {
        mSupplierStatus = supplierStatus;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public int getReasonNumeric() {
        return mReasonNumeric;
    }

    public void setReasonNumeric(int reasonNumeric) {
        mReasonNumeric = reasonNumeric;
    }

    public enum EPaymentStatus {
        AUTHORIZE_FAILED,
        AUTHORIZE_TIMED_OUT,
        AUTHORIZE_PENDING,
        AUTHORIZE_SUCCESS,
        AUTHORIZE_CANCELED,
        AUTHORIZE_CANCEL_FAILED,
        AUTHORIZE_ABORTED,
        CAPTURE_FAILED,
        CAPTURE_SUCCESS,
        REFUND_FAILED,
        REFUND_PENDING,
        REFUND_SUCCESS,
        VERIFY_PENDING
    }

    public enum EGeneralStatus {
        SUCCESS,
        PENDING,
        ABORTED,
        FAILED
    }

    public enum ESupplierStatus {
        SUCCESS,
        PENDING,
        FAILED,
        TIMED_OUT
    }
    /**
     * Declaration order does not follow the numeric codes, so ordinal() and getStatusNumeric()
     * differ. For example, SUPPLIER_MAINTENANCE is declared seventh (ordinal 6) but carries 6020.
     * Match on the code, not the ordinal.
     */
    public enum EStatus {
        //supplier 602X
        SUPPLIER_PENDING(6022),
        SUPPLIER_TIMED_OUT(6023),
        SUPPLIER_ERROR(6024),
        SUPPLIER_COMMUNICATION_ERROR(6025),
        SUPPLIER_NO_CONFIGURATION(6026),
        SUPPLIER_INVALID_CREDENTIALS(6027),
        SUPPLIER_MAINTENANCE(6020),
        SUPPLIER_DOWNTIME(6021),
        //network 602X
        NETWORK_DOWNTIME(6028),

        //payment provider 603X
        PAYMENT_PROVIDER_PENDING(6031),
        PAYMENT_PROVIDER_TIMED_OUT(6032),
        PAYMENT_PROVIDER_ERROR(6033),
        PAYMENT_PROVIDER_COMMUNICATION_ERROR(6034),

        //payment
        PAYMENT_NO_CONFIGURATION(6035),
        PAYMENT_AUTHORIZE_ABORTED(5404),
        PAYMENT_AUTHORIZE_CANCEL_FAILED(6037),
        PAYMENT_AUTOMATIC_REFUND_TIMED_OUT(6030),
        PAYMENT_REFUND_MANUAL(10),
        PAYMENT_DECLINED(6038),
        PAYMENT_ACCOUNT_LOCKED(6039),
        PAYMENT_FRAUD_SUSPECT(6040),
        PAYMENT_NOT_VERIFIED_ACCOUNT(6049),
        PAYMENT_TRANSACTION_COULDNT_BE_COMPLETED(6053),
        @Deprecated
        PAYMENT_AUTHORIZE_CANCELED(5000),
        PAYMENT_3D_AUTHENTICATION_FAILED(6041),
        PAYMENT_CC_AUTHORIZE_DENIED(6042),
        PAYMENT_TRANSACTION_INVALID(6043),
        PAYMENT_IBAN_INVALID(6044),
        PAYMENT_BIC_INVALID(6045),
        PAYMENT_TIMEOUT_MISSING_PIN_TAN(6046),
        PAYMENT_ZONE_MISMATCH(6047),
        PAYMENT_LOGIN_REQUIRED(6048),
        PAYMENT_ADDRESS_VERIFY(6051),
        PAYMENT_ACCOUNT_CHANGED(6052),

        PAYMENT_VERIFICATION_TOKEN_INCORRECT(6054),
        PAYMENT_VERIFICATION_TIMED_OUT(6055),
        PAYMENT_VERIFICATION_ALREADY_PERFORMED(6056),
        PAYMENT_VERIFICATION_NOT_PENDING(6057);

        private final int statusNumeric;

        EStatus(int statusNumeric){
            this.statusNumeric = statusNumeric;
        }
        /**
         * Returns the code as decimal text, so PAYMENT_REFUND_MANUAL gives "10" and
         * PAYMENT_AUTHORIZE_ABORTED gives "5404".
         */
        public String getStatusNumericString(){
            return Integer.toString(statusNumeric);
        }
        public int getStatusNumeric(){
            return statusNumeric;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPaymentStatus);
        parcel.writeString(mGeneralStatus);
        parcel.writeString(mSupplierStatus);
        parcel.writeString(mReason);
        parcel.writeInt(mReasonNumeric);
    }
    /**
     * The Parcelable contract requires this public static field to be named CREATOR.
     */
    public static final Creator<OrderStatus> CREATOR = new Creator<OrderStatus>() {

        @Override
        public OrderStatus createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, so the parcel must have been written by
            // writeToParcel.
            return new OrderStatus(parcel);
        }

        @Override
        public OrderStatus[] newArray(int i) {
            // Returns an array of the requested length whose slots are all null.
            return new OrderStatus[i];
        }
    };
}
