/*
 * Describes one product line of an order, including its denomination details, phone number,
 * product type, group code and an optional e-voucher. It is both Parcelable, for passing between
 * Android components, and Serializable; the nested EVoucher supports both as well, so either route
 * keeps the voucher. isVoucher classifies the line by its product type, and OrderDetails builds
 * its voucher checks on that and on the voucher PIN.
 */
package com.cyrinor.main.entities.backend.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrinor.main.classes.Constants;

import java.io.Serializable;

public class OrderProduct implements Parcelable, Serializable {

	private static final long serialVersionUID = 3626760195849358431L;
	
	private String mTransactionCode;
	private String mProductCode;
	private int mAmount;
	private String mDescription;
	private int mDenomination;
	private String mDenominationUnit;
	private String mDenominationUnitValue;
	private String mMsisdn;
	private EVoucher mEVoucher;
	private String mProductType;
	private String mProductGroupCode;
	
	
	public String getProductGroupCode() {
		return mProductGroupCode;
	}

	public void setProductGroupCode(String mProductGroupCode) {
		this.mProductGroupCode = mProductGroupCode;
	}

	public OrderProduct() {
		
	}
	
	public OrderProduct(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads in the exact order writeToParcel writes, where the product type comes before the
	 * voucher and the group code comes last; that differs from the field declaration order, so
	 * both methods must be reordered together.
	 */
	private void readFromParcel(Parcel in) {
		mTransactionCode = in.readString();
		mProductCode = in.readString();
		mAmount = in.readInt();
		mDescription = in.readString();
		mDenomination = in.readInt();
		mDenominationUnit = in.readString();
		mDenominationUnitValue = in.readString();
		mMsisdn = in.readString();
		mProductType = in.readString();
		// readParcelable gives null when a null voucher was written, so a product without a
		// voucher still has none after the round trip.
		mEVoucher = in.readParcelable(EVoucher.class.getClassLoader());
		mProductGroupCode = in.readString();
	}

	/**
	 * Used by OrderDetails through readTypedList to rebuild each product of an order.
	 */
	public static final Parcelable.Creator<OrderProduct> CREATOR = new Parcelable.Creator<OrderProduct>() {
		public OrderProduct createFromParcel(Parcel in) {
			return new OrderProduct(in);
		}

		public OrderProduct[] newArray(int size) {
			return new OrderProduct[size];
		}
	};

	public String getTransactionCode() {
		return mTransactionCode;
	}

	public void setTransactionCode(String TrasactionCode) {
		this.mTransactionCode = TrasactionCode;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String ProductCode) {
		this.mProductCode = ProductCode;
	}

	public int getmAmount() {
		return mAmount;
	}

	public void setAmount(int Amount) {
		this.mAmount = Amount;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String Description) {
		this.mDescription = Description;
	}

	public int getDenomination() {
		return mDenomination;
	}

	public void setDenomination(int Denomination) {
		this.mDenomination = Denomination;
	}

	public String getDenominationUnit() {
		return mDenominationUnit;
	}

	public void setDenominationUnit(String DenominationUnit) {
		this.mDenominationUnit = DenominationUnit;
	}

	public String getDenominationUnitValue() {
		return mDenominationUnitValue;
	}

	public void setDenominationUnitValue(String DenominationUnitValue) {
		this.mDenominationUnitValue = DenominationUnitValue;
	}

	public String getMsisdn() {
		return mMsisdn;
	}

	public void setMsisdn(String msisdn) {
		this.mMsisdn = msisdn;
	}

	public EVoucher getEVoucher() {
		return mEVoucher;
	}

	public void setEVoucher(EVoucher mEVoucher) {
		this.mEVoucher = mEVoucher;
	}

	public String getProductType() {
		return mProductType;
	}

	public void setProductType(String ProductType) {
		this.mProductType = ProductType;
	}

	public boolean isVoucher() {
		// The constant comes first, so a null product type gives false instead of throwing; the
		// match ignores case, so any casing of the e-voucher type counts.
		return (Constants.PRODUCT_TYPE_EVOUCHER.equalsIgnoreCase(mProductType));
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTransactionCode);
		dest.writeString(mProductCode);
		dest.writeInt(mAmount);
		dest.writeString(mDescription);
		dest.writeInt(mDenomination);
		dest.writeString(mDenominationUnit);
		dest.writeString(mDenominationUnitValue);
		dest.writeString(mMsisdn);
		dest.writeString(mProductType);
		// writeParcelable records the voucher's class so readParcelable can rebuild it, or writes
		// a null marker when there is no voucher; flags 0 asks for no special write options.
		dest.writeParcelable(mEVoucher, 0);
		dest.writeString(mProductGroupCode);
	}
}
