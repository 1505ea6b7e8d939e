package com.cyrinor.main.entities.backend.products;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a product
 */
public class Product implements Parcelable, Comparable<Product> {
    /** Creator */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {

        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }
        
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    private String mCode;
    
    private String mName;
    /**
     * Prices, amounts and denomination are longs and are passed through unchanged. No unit
     * conversion happens in this class.
     */
    private long mPrice;
    private long mGrossPrice;

    private long mGrossAmount;
    private float mVat;
    private long mDenomination;
    private String mDenominationUnit;
    private String mDenominationUnitValue;
    private String mCurrency;
    private String mGroup;
    private String mProductType;
    
    private String mNetwork;
    private String mDeliveryType;
    private String mProductGroupName;
    
    /**
     * False unless set or read from a parcel.
     */
    private boolean mAvailable;
    
    public Product() {
        
    }
    
    /**
     * All fields come from the parcel. The read order is defined in readFromParcel.
     */
    public Product (Parcel in)
    {
        this.readFromParcel(in);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents ()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // Order must match readFromParcel exactly. That is two strings, three longs, the VAT
        // float, the denomination long, eight strings, then the availability byte. Changing only
        // one side corrupts every later value.
        dest.writeString(this.mCode);
        dest.writeString(this.mName);
        dest.writeLong(this.mPrice);
        dest.writeLong(this.mGrossPrice);
        dest.writeLong(this.mGrossAmount);
        dest.writeFloat(this.mVat);
        dest.writeLong(this.mDenomination);
        dest.writeString(this.mDenominationUnit);
        dest.writeString(this.mDenominationUnitValue);
        dest.writeString(this.mCurrency);
        dest.writeString(this.mGroup);
        dest.writeString(this.mProductType);
        dest.writeString(this.mNetwork);
        dest.writeString(this.mDeliveryType);
        dest.writeString(this.mProductGroupName);
        dest.writeByte((byte) (this.mAvailable ? 1 : 0));
    }

    /**
     * Reads all values from a parcel
     * @param in The parcel from which to read values.
     */
    private void readFromParcel (Parcel in)
    {
        // Reads in the same sequence writeToParcel writes. Keep both methods in step when adding a
        // field.
        this.mCode = in.readString();
        this.mName = in.readString();
        this.mPrice = in.readLong();
        this.mGrossPrice = in.readLong();
        this.mGrossAmount = in.readLong();
        this.mVat = in.readFloat();
        this.mDenomination = in.readLong();
        this.mDenominationUnit = in.readString();
        this.mDenominationUnitValue = in.readString();
        this.mCurrency = in.readString();
        this.mGroup = in.readString();
        this.mProductType = in.readString();
        this.mNetwork = in.readString();
        this.mDeliveryType = in.readString();
        this.mProductGroupName = in.readString();
        // Any nonzero byte is true, matching the 1 or 0 written.
        this.mAvailable = in.readByte() != 0;
    }

    /**
     * @return the mProductGroupName
     */
    public String getProductGroupName ()
    {
        return this.mProductGroupName;
    }

    /**
     * @param productGroupName the product group name to set
     */
    public void setProductGroupName (String productGroupName)
    {
        this.mProductGroupName = productGroupName;
    }

    /**
     * @return The gross amount.
     */
    public long getGrossAmount ()
    {
        return this.mGrossAmount;
    }

    /**
     * @param grossAmount The gross amount.
     */
    public void setGrossAmount (long grossAmount)
    {
        this.mGrossAmount = grossAmount;
    }

    /**
     * @return The gross price.
     */
    public long getGrossPrice ()
    {
        return this.mGrossPrice;
    }

    /**
     * @param grossPrice The gross price.
     */
    public void setGrossPrice (long grossPrice)
    {
        this.mGrossPrice = grossPrice;
    }

    /**
     * @return The vat.
     */
    public float getVat ()
    {
        return this.mVat;
    }

    /**
     * @param vat The vat.
     */
    public void setVat (float vat)
    {
        this.mVat = vat;
    }

    /**
     * @return The product group.
     */
    public String getGroup ()
    {
        return this.mGroup;
    }

    /**
     * @param group The product group.
     */
    public void setGroup (String group)
    {
        this.mGroup = group;
    }

    /**
     * @return The product type.
     */
    public String getProductType ()
    {
        return this.mProductType;
    }

    /**
     * @param productType The product type.
     */
    public void setProductType (String productType)
    {
        this.mProductType = productType;
    }

    /**
     * @return the code
     */
    public String getCode ()
    {
        return this.mCode;
    }
    
    /**
     * @return the name
     */
    public String getName ()
    {
        return this.mName;
    }
    
    /**
     * @return the denomination
     */
    public long getDenomination ()
    {
        return this.mDenomination;
    }
    
    /**
     * @return the currency
     */
    public String getCurrency ()
    {
        return this.mCurrency;
    }
    
    /**
     * @return Currency as currency symbol
     */
    public String getCurrencyParsed() {
        // Same mapping as parseCurrency. For example, "GBP" becomes the pound sign, and an unknown
        // code is returned as it is.
        return parseCurrency(this.mCurrency);
    }
    
    /**
     * @return the price
     */
    public long getPrice ()
    {
        return this.mPrice;
    }
    
    /**
     * @return the denominationUnit
     */
    public String getDenominationUnit ()
    {
        return this.mDenominationUnit;
    }
    
    /**
     * @return the denominationUnitValue
     */
    public String getDenominationUnitValue ()
    {
        return this.mDenominationUnitValue;
    }
    
    /**
     * @return the Denomination Unit Value as currency symbol
     */
    public String getDenominationUnitValueParsed ()
    {
        // Applies the currency-symbol mapping to the unit value. A value that is not one of the
        // three codes comes back unchanged.
        return parseCurrency(this.mDenominationUnitValue);
    }

    /**
     * @return the mAvailable
     */
    public boolean isAvailable ()
    {
        return this.mAvailable;
    }

    /**
     * @param available the availability to set
     */
    public void setAvailable (boolean available)
    {
        this.mAvailable = available;
    }

    /**
     * Maps only "EUR", "USD" and "GBP" to the euro sign, "$" and the pound sign. The match is
     * exact and case-sensitive, so "eur" stays "eur". Null and any other text are returned
     * unchanged.
     */
    private String parseCurrency(String buf) {
        
        if (buf != null) {        
            if (buf.equals("EUR")) {
                buf = "\u20ac";
            } else if (buf.equals("USD")) {
                buf = "$";
            } else if (buf.equals("GBP")) {
                buf = "\u00a3";
            }
        }
        
        return buf;    
    }
    
    /**
     * @return the network
     */
    public String getNetwork ()
    {
        return this.mNetwork;
    }
    
    /**
     * @return the deliveryType
     */
    public String getDeliveryType ()
    {
        return this.mDeliveryType;
    }
    
    /**
     * @param code the code to set
     */
    public void setCode (String code)
    {
        this.mCode = code;
    }
    
    /**
     * @param name the name to set
     */
    public void setName (String name)
    {
        this.mName = name;
    }
    
    /**
     * @param denomination the denomination to set
     */
    public void setDenomination (long denomination)
    {
        this.mDenomination = denomination;
    }
    
    /**
     * @param currency the currency to set
     */
    public void setCurrency (String currency)
    {
        this.mCurrency = currency;
    }
    
    /**
     * @param price the price to set
     */
    public void setPrice (long price)
    {
        this.mPrice = price;
    }
    
    /**
     * @param denominationUnit the denominationUnit to set
     */
    public void setDenominationUnit (String denominationUnit)
    {
        this.mDenominationUnit = denominationUnit;
    }
    
    /**
     * @param denominationUnitValue the denominationUnitValue to set
     */
    public void setDenominationUnitValue (String denominationUnitValue)
    {
        this.mDenominationUnitValue = denominationUnitValue;
    }
    
    /**
     * @param network the network to set
     */
    public void setNetwork (String network)
    {
        this.mNetwork = network;
    }
    
    /**
     * @param deliveryType the deliveryType to set
     */
    public void setDeliveryType (String deliveryType)
    {
        this.mDeliveryType = deliveryType;
    }

    /**
     *
     * @return true if the delivery type is EVOUCHER
     */
     public boolean isVoucher() {
         boolean ret = false;
         // Exact, case-sensitive comparison. Calling equals on the literal means a null delivery
         // type gives false instead of throwing.
         if ("EVOUCHER".equals(mDeliveryType)) ret = true;
         return ret;
     }

    @Override
    public int compareTo(Product product) {
        // Compares names after toLowerCase, which uses the default locale. Names differing only in
        // case compare as 0. A null name on either side throws NullPointerException.
        return this.mName.toLowerCase().compareTo(product.mName.toLowerCase());
    }
}
