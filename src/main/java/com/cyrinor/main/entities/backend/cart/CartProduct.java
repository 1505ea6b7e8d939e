/*
 * Holds the data of one product line in a cart: transaction and product identifiers, group
 * details, network and description, integer net and gross amounts with a float VAT, an msisdn, and
 * denomination and e-voucher fields. It performs no parsing or calculation; each value is stored
 * and returned exactly as set. Unlike CartFee, no field has an initializer, so strings start null
 * and numbers start at zero.
 */
package com.cyrinor.main.entities.backend.cart;

public class CartProduct {
	
	/**
	 * Identifier strings for the product and the group it belongs to; each is set on its own and
	 * none is derived from another.
	 */
	private String mTransactionCode;
	private String mProductCode;
	private String mProductName;
	private String mProductType;
	private String mProductGroupType;
	private String mProductGroupCode;
	private String mProductGroupName;
	private String mNetwork;
	private String mDescription;
	
	
	/**
	 * Amounts are integers while VAT is a float; nothing here checks or computes how gross relates
	 * to net.
	 */
	private int mGrossAmount;
	private int mAmount;
	private float mVat;
	
	/**
	 * Stored as a plain string with no format check.
	 */
	private String mMsisdn;
	
	/**
	 * The denomination is kept as an int plus separate unit and value strings, all set
	 * independently.
	 */
	private int mDenomination;
	private String mDenominationUnit;
	private String mDenominationValue;
	/**
	 * Null until set; callers reading it for a product without a voucher get null, not "".
	 */
	private String mEVoucher;
	
	public String getmTransactionCode() {
		return mTransactionCode;
	}
	public void setTransactionCode(String mTransactionCode) {
		this.mTransactionCode = mTransactionCode;
	}
	public String getProductCode() {
		return mProductCode;
	}
	public void setProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}
	public String getProductName() {
		return mProductName;
	}
	public void setProductName(String mProductName) {
		this.mProductName = mProductName;
	}
	public String getProductGroupType() {
		return mProductGroupType;
	}
	public void setProductGroupType(String mProductGroupType) {
		this.mProductGroupType = mProductGroupType;
	}
	public String getProductGroupCode() {
		return mProductGroupCode;
	}
	public void setProductGroupCode(String mProductGroupCode) {
		this.mProductGroupCode = mProductGroupCode;
	}
	public String getProductGroupName() {
		return mProductGroupName;
	}
	public void setProductGroupName(String mProductGroupName) {
		this.mProductGroupName = mProductGroupName;
	}
	public String getNetwork() {
		return mNetwork;
	}
	public void setNetwork(String mNetwork) {
		this.mNetwork = mNetwork;
	}
	public int getAmount() {
		return mAmount;
	}
	public void setAmount(int mAmount) {
		this.mAmount = mAmount;
	}
	public int getGrossAmount() {
		return mGrossAmount;
	}
	public void setGrossAmount(int mGrossAmount) {
		this.mGrossAmount = mGrossAmount;
	}
	public float getVat() {
		return mVat;
	}
	public void setVat(float mVat) {
		this.mVat = mVat;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public String getProductType() {
		return mProductType;
	}
	public void setProductType(String mProductType) {
		this.mProductType = mProductType;
	}
	public String getMsisdn() {
		return mMsisdn;
	}
	public void setMsisdn(String mMsisdn) {
		this.mMsisdn = mMsisdn;
	}
	public int getDenomination() {
		return mDenomination;
	}
	public void setDenomination(int mDenomination) {
		this.mDenomination = mDenomination;
	}
	public String getDenominationUnit() {
		return mDenominationUnit;
	}
	public void setDenominationUnit(String mDenominationUnit) {
		this.mDenominationUnit = mDenominationUnit;
	}
	public String getDenominationValue() {
		return mDenominationValue;
	}
	public void setDenominationValue(String mDenominationValue) {
		this.mDenominationValue = mDenominationValue;
	}
	public String getEVoucher() {
		return mEVoucher;
	}
	public void setEVoucher(String mEVoucher) {
		this.mEVoucher = mEVoucher;
	}
	
	

}
