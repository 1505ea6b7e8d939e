/*
 * Plain data holder for a purchasable product: an icon reference, an amount as a double and an ID
 * string, each with a getter and setter.
 */
package com.cyrinor.main.entities.charging;

public class Product {

	private String mIcon;
	private double mAmount;
	private String mID;

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public double getAmount() {
		return mAmount;
	}

	public void setAmount(double amount) {
		mAmount = amount;
	}

	public String getID() {
		return mID;
	}

	public void setID(String iD) {
		mID = iD;
	}


}
