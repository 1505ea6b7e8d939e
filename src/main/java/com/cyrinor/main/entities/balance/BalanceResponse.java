/*
 * Balance result built from a backend JSON reply by createFromJSON and passed between Android
 * components as a Parcelable. createFromJSON first reads the status fields, throws a
 * BackendException carrying the numeric status and message when that status is not STATUS_OK, and
 * only then reads currency and balance. writeToParcel and readFromParcel must keep the same field
 * order, since a Parcel is read back by position.
 */
package com.cyrinor.main.entities.balance;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceResponse implements Parcelable {

    private String mStatusCode;
    private int mStatusCodeNumeric;
    private String mMessage;
    private double mBalance;
    /**
     * Starts empty rather than null; getCurrency also repairs a null stored later through
     * setCurrency or a parcel.
     */
    private String mCurrency = "";
    private String mCustomerMessage;

    public BalanceResponse() {
    }

    public BalanceResponse(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStatusCode);
        dest.writeInt(mStatusCodeNumeric);
        dest.writeString(mMessage);
        dest.writeDouble(mBalance);
        dest.writeString(mCurrency);
        dest.writeString(mCustomerMessage);

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: status string, numeric status,
     * message, balance, currency, customer message; a new field must be inserted at the same
     * position in both methods.
     */
    private void readFromParcel(Parcel in) {
        mStatusCode = in.readString();
        mStatusCodeNumeric = in.readInt();
        mMessage = in.readString();
        mBalance = in.readDouble();
        mCurrency = in.readString();
        mCustomerMessage = in.readString();
    }

    public double getBalance() {
        return mBalance;
    }

    public void setBalance(double balance) {
        this.mBalance = balance;
    }

    public String getCurrency() {
        // Replaces null with an empty string on first read, so callers can use the result without
        // a null check.
        if (mCurrency == null)
            mCurrency = "";
        return mCurrency;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * which fills the fields through readFromParcel.
     */
    public static final Parcelable.Creator<BalanceResponse> CREATOR = new Creator<BalanceResponse>() {

        @Override
        public BalanceResponse createFromParcel(Parcel source) {
            return new BalanceResponse(source);
        }

        @Override
        public BalanceResponse[] newArray(int size) {
            return new BalanceResponse[size];
        }
    };

    public static BalanceResponse createFromJSON(JSONObject json)
            throws BackendException {
    	// Logs the full reply at debug level; a null json throws NullPointerException here, before
    	// the try block.
    	MyLog.d("TEST","json obj: "+json.toString());
        try {
            BalanceResponse resp = new BalanceResponse();
            resp.mStatusCode = json.getString("statusCode");
            resp.mStatusCodeNumeric = json.getInt("statusCodeNumeric");
            resp.mMessage = json.getString("message");
            // The customer message is an object keyed by locale; only the entry for the current
            // locale string is taken, and a missing key raises JSONException, reported below as
            // JSON_EXCEPTION.
            if (!json.isNull("customerMessage"))
                resp.mCustomerMessage = json.getJSONObject("customerMessage").getString(Utils.getLocaleString());

            // A reply with any status other than OK stops here, so currency and balance are never
            // parsed for it.
            if (resp.mStatusCodeNumeric != Constants.STATUS_OK)
                throw new BackendException(resp.mStatusCodeNumeric,resp.mMessage);

            // Currency is required on an OK reply; if it is absent the whole parse fails with
            // JSON_EXCEPTION.
            resp.mCurrency = json.getString("currency");
            try {
            	// A missing or non-numeric balance does not fail the parse; the catch below
            	// records it as 0 instead.
            	resp.mBalance = json.getDouble("balance");
            }
            catch (JSONException e) {
            	resp.mBalance = 0;
            }
            

            return resp;
        } catch (JSONException ex) {
            // Any missing or mistyped required field ends up here and is reported with the single
            // JSON_EXCEPTION code, without the original exception's detail.
            throw new BackendException(BackendException.JSON_EXCEPTION);
        }
        
    }

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public String getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(String statusCode) {
		this.mStatusCode = statusCode;
	}

	public int getStatusCodeNumeric() {
		return mStatusCodeNumeric;
	}

	public void setStatusCodeNumeric(int statusCodeNumeric) {
		this.mStatusCodeNumeric = statusCodeNumeric;
	}

	public String getCustomerMessage() {
		return mCustomerMessage;
	}

	public void setCustomerMessage(String CustomerMessage) {
		this.mCustomerMessage = CustomerMessage;
	}
	
	@Override
	public String toString() {
		// Builds a multi-line dump with one field per line, suitable for logging.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Balance: ").append(mBalance).append("\n");
		strBuilder.append("StatusCode: ").append(mStatusCode).append("\n");
		strBuilder.append("StatusCodeNumeric: ").append(mStatusCodeNumeric).append("\n");
		strBuilder.append("Message: ").append(mMessage).append("\n");
		strBuilder.append("Currency: ").append(mCurrency).append("\n");
		strBuilder.append("CustomerMessage: ").append(mCustomerMessage).append("\n");
		
		return strBuilder.toString();
	}

}
