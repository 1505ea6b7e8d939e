/*
 * Holds a voucher PIN and serial number and can travel both as an Android Parcelable and through
 * Java serialization. The parcel carries the PIN first and the serial number second, and
 * readFromParcel must read them in that same order.
 */
package com.cyrinor.main.entities.backend.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EVoucher implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String mPin;
	private String mSerialNumber;
	
	public EVoucher() {
		
	}
	
	public EVoucher(Parcel source) {
		readFromParcel(source);
	}
	
	public String getPin() {
		return mPin;
	}
	public void setPin(String Pin) {
		this.mPin = Pin;
	}
	public String getSerialNumber() {
		return mSerialNumber;
	}
	public void setSerialNumber(String SerialNumber) {
		this.mSerialNumber = SerialNumber;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPin);
		dest.writeString(mSerialNumber);
	}

	/**
	 * Public, unlike the parcel readers of the other order classes, so it can also refill an
	 * existing instance; it overwrites both fields from the parcel's current position.
	 */
	public void readFromParcel(Parcel in) {
		mPin = in.readString();
		mSerialNumber = in.readString();
	}

	public static final Parcelable.Creator<EVoucher> CREATOR = new Parcelable.Creator<EVoucher>() {
		public EVoucher[] newArray(int size) {
			return new EVoucher[size];
		}

		public EVoucher createFromParcel(Parcel source) {
			return new EVoucher(source);
		}
	};

}
