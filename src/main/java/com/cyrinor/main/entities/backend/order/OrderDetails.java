/*
 * Describes a placed order with its identifiers, amount, currency, time stamp, status, payment
 * type and ordered products. writeToParcel and readFromParcel walk the same eight fields in the
 * same order, passing the nested status, products and payment type to their own parcel code.
 * hasSuccess, isVoucherOrder and getVoucherPin derive their answers from the status and the
 * product list.
 */
package com.cyrinor.main.entities.backend.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrinor.main.entities.backend.BaseEntity;
import com.cyrinor.main.entities.backend.payment.PaymentType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetails extends BaseEntity implements Parcelable {
	private String mTransactionId;
	private String mOrderId;
	private int mAmount;
	private String mCurrencyCode;
	private Date mTimeStamp;
	private List<OrderProduct> mProducts;
	private OrderStatus mOrderStatus;
	private PaymentType mPaymentType;
	
	public OrderDetails() {
		
	}
	
	public OrderDetails(Parcel source) {
		readFromParcel(source);
	}
	
	private void readFromParcel(Parcel source) {
		mTransactionId = source.readString();
		mOrderId = source.readString();
		// Nested parcelables need a class loader to be rebuilt; passing OrderStatus's loader lets
		// the parcel find that class.
		mOrderStatus = source.readParcelable(OrderStatus.class.getClassLoader());
		mAmount = source.readInt();
		mCurrencyCode = source.readString();
		// -1 marks a missing time stamp
		long timeStamp = source.readLong();
		mTimeStamp = timeStamp != -1L ? new Date(timeStamp) : null;
		// Always null when reached through the Parcel constructor, so a fresh list is created for
		// readTypedList to fill using OrderProduct.CREATOR.
		if(mProducts == null) {
			mProducts = new ArrayList<OrderProduct>();
		}
		source.readTypedList(mProducts, OrderProduct.CREATOR);
		mPaymentType = source.readParcelable(PaymentType.class.getClassLoader());
	}
	
	public boolean hasSuccess() {
		// Compares the status's general-status string with the SUCCESS constant's toString value,
		// so success needs an exact, case-sensitive string match.
		return mOrderStatus.getGeneralStatus().equals(OrderStatus.EGeneralStatus.SUCCESS.toString());
	}
	
	public String getTransactionId() {
		return mTransactionId;
	}

	public void setTransactionId(String TransactionId) {
		this.mTransactionId = TransactionId;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String OrderId) {
		this.mOrderId = OrderId;
	}

	public OrderStatus getOrderStatus() {
		return mOrderStatus;
	}

	public void setOrderStatus(OrderStatus OrderStatus) {
		this.mOrderStatus = OrderStatus;
	}
	
	public int getAmount() {
		return mAmount;
	}

	public void setAmount(int Amount) {
		this.mAmount = Amount;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public void setCurrencyCode(String CurrencyCode) {
		this.mCurrencyCode = CurrencyCode;
	}

	public Date getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(Date OrderTimeStamp) {
		this.mTimeStamp = OrderTimeStamp;
	}

	public List<OrderProduct> getProducts() {
		return mProducts;
	}

	public void setProducts(List<OrderProduct> OrderProducts) {
		this.mProducts = OrderProducts;
	}

	public PaymentType getPaymentType() {
		return mPaymentType;
	}

	public void setPaymentType(PaymentType mPaymentType) {
		this.mPaymentType = mPaymentType;
	}
	
	public boolean isVoucherOrder() {
		boolean rc = false;
		// Stops at the first voucher product; an empty product list gives false.
		for(OrderProduct lProduct : mProducts) {
			if(lProduct.isVoucher()) {
				rc = true;
				break;
			}
		}
		return rc;
	}
	
	public String getVoucherPin() {
		String rc = "";
		// Does not stop early: every product is checked, so the last one with a non-null PIN wins.
		// For products with PINs "11", none and "22" the result is "22"; if no product has a PIN
		// it stays the empty string.
		for(OrderProduct lProduct : mProducts) {

			if(lProduct.getEVoucher()!=null && lProduct.getEVoucher().getPin()!=null){
				rc = lProduct.getEVoucher().getPin();
			}
		}
		return rc;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTransactionId);
		dest.writeString(mOrderId);
		dest.writeParcelable(mOrderStatus, 0);
		dest.writeInt(mAmount);
		dest.writeString(mCurrencyCode);
		// A null time stamp is written as the -1 sentinel; a Date of 1000 ms is written as 1000
		// and read back as new Date(1000).
		dest.writeLong(mTimeStamp != null ? mTimeStamp.getTime() : -1L);
		dest.writeTypedList(mProducts);
		dest.writeParcelable(mPaymentType, 0);
	}

	public static final Parcelable.Creator<OrderDetails> CREATOR = new Parcelable.Creator<OrderDetails>() {
		public OrderDetails createFromParcel(Parcel source) {
			return new OrderDetails(source);
		}

		public OrderDetails[] newArray(int size) {
			return new OrderDetails[size];
		}
	};

}
