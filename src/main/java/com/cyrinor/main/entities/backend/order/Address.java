/*
 * Holds a postal address and e-mail and moves it between Android parcels and the app's default
 * shared preferences. Parcel writing and reading walk the same four fields in the same order, and
 * CREATOR rebuilds instances through the Parcel constructor. setValuesFromSharedPrefs and
 * saveToSharedPrefs use the same four preference keys in the same store, so one reads back what
 * the other stored.
 */
package com.cyrinor.main.entities.backend.order;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.SharedPreferencesHelper;

public class Address implements Parcelable {

	private String mStreet;
	private String mZipCode;
	private String mCity;
	private String mEmail;
	
	
	public Address() {
		
	}
	
	public Address(String Street, String ZipCode, String City,String Email) {
		super();
		this.mStreet = Street;
		this.mZipCode = ZipCode;
		this.mCity = City;
		this.mEmail = Email;
	}

	/**
	 * Called by CREATOR; every field comes from the parcel, so the parcel must be positioned at
	 * data that writeToParcel produced.
	 */
	public Address(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Must read fields in the exact order writeToParcel writes them: street, zip code, city, email.
	 */
	private void readFromParcel(Parcel source) {
		mStreet = source.readString();
		mZipCode = source.readString();
		mCity = source.readString();
		mEmail = source.readString();
	}

	public String getStreet() {
		return mStreet;
	}
	public void setStreet(String Street) {
		this.mStreet = Street;
	}
	public String getZipCode() {
		return mZipCode;
	}
	public void setZipCode(String ZipCode) {
		this.mZipCode = ZipCode;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String City) {
		this.mCity = City;
	}
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String Email) {
		this.mEmail = Email;
	}
	
    public void setValuesFromSharedPrefs()
    {
    	SharedPreferences prefs = 
    	        PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext());
    	
    	// get preference values (second parameter is default if value is not yet set)
    	mStreet = prefs.getString(Constants.PREFS_SHARED_ADDRESS_STREET,"");
    	mZipCode = prefs.getString(Constants.PREFS_SHARED_ADDRESS_ZIP_CODE,"");
    	mCity = prefs.getString(Constants.PREFS_SHARED_ADDRESS_CITY,"");
    	mEmail = prefs.getString(Constants.PREFS_SHARED_ADDRESS_EMAIL,"");
    }
    
    public void saveToSharedPrefs()
    {
    	SharedPreferences prefs = 
    	        PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext());
    	
    	SharedPreferences.Editor edit = prefs.edit();
    	
    	// putString with a null value removes the key, so a null field saved here reads back as an
    	// empty string through setValuesFromSharedPrefs.
    	edit.putString(Constants.PREFS_SHARED_ADDRESS_STREET, mStreet);
    	edit.putString(Constants.PREFS_SHARED_ADDRESS_ZIP_CODE, mZipCode);
    	edit.putString(Constants.PREFS_SHARED_ADDRESS_CITY, mCity);
    	edit.putString(Constants.PREFS_SHARED_ADDRESS_EMAIL, mEmail);
    	
    	// The puts are only staged in the editor and are persisted once it is applied or
    	// committed; the editor is handed to SharedPreferencesHelper.savePreferences for that
    	// step.
    	SharedPreferencesHelper.savePreferences(edit);
    }
	 
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString gives it back as null, so unset fields stay
		// unset after a parcel round trip.
		dest.writeString(mStreet);
		dest.writeString(mZipCode);
		dest.writeString(mCity);
		dest.writeString(mEmail);
	}

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
		public Address createFromParcel(Parcel source) {
			return new Address(source);
		}

		public Address[] newArray(int size) {
			return new Address[size];
		}
	};

}
