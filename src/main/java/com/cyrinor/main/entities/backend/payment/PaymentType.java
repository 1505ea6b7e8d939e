package com.cyrinor.main.entities.backend.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a payment type.
 */
public class PaymentType implements Parcelable
{
    /** Creator */
    public static final Parcelable.Creator<PaymentType>	CREATOR		= new Parcelable.Creator<PaymentType>() {
													
																		@Override
		public PaymentType[] newArray (int length) {
                
            return new PaymentType[length];
        }
    
    	@Override
        public PaymentType createFromParcel(Parcel source) {

            return new PaymentType(source);
        }
    };

    /** Payment type code. */
    private String mCode = "";

    /** Payment type name. */
    private String mName;
    
    /** Fee fix amount. */
    private String mFeeFixAmount;
    
    /** Fee percentage. */
    private String mFeePercentage;

    /** Fee limit value. */
    private String mFeeLimit = "";

    /** Value added tax of this payment type. */
    private float mVat;

    /**
     * Travels in a parcel as one byte, 1 for true and 0 for false.
     */
    private boolean mAddressVerificationRequired = false;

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
        // Write order must match readFromParcel: code, name, fix amount, percentage, fee limit,
        // the VAT float, then the verification byte. Changing only one side shifts every later
        // value.
        dest.writeString(this.mCode);
        dest.writeString(this.mName);
        dest.writeString(this.mFeeFixAmount);
        dest.writeString(this.mFeePercentage);
        dest.writeString(this.mFeeLimit);
        dest.writeFloat(this.mVat);

        // Write isAddressVerificationRequired property in parcel
        dest.writeByte((byte) (this.mAddressVerificationRequired ? 1 : 0));
    }
    
    /**
     * Constructor.
     */
    public PaymentType ()
    {
        super();
    }
    
    /**
     * Constructor.
     * 
     * @param payment The parcel from which to read values.
     */
    public PaymentType (Parcel payment)
    {
        // Parcel values replace the field defaults, including the "" of code and fee limit.
        super();
        this.readFromParcel(payment);
    }

    /**
     * @return  Returns the feeLimit string.
     */
    public String getFeeLimit ()
    {
        return this.mFeeLimit;
    }

    /**
     * @param feeLimit  Fee limit string.
     */
    public void setFeeLimit (String feeLimit)
    {
        this.mFeeLimit = feeLimit;
    }

    /**
     * @return  vat
     */
    public float getVat ()
    {
        return this.mVat;
    }

    /**
     * @param vat  vat to set
     */
    public void setVat (float vat)
    {
        this.mVat = vat;
    }

    /**
     * @return  Returns the mCode.
     */
    public String getCode ()
    {
        return this.mCode;
    }
    
    /**
     * @param code The code to set.
     */
    public void setCode (String code)
    {
        this.mCode = code;
    }
    
    /**
     * @return  Returns the mName.
     */
    public String getName ()
    {
        return this.mName;
    }
    
    /**
     * @param name The name to set.
     */
    public void setName (String name)
    {
        this.mName = name;
    }
    
    /**
     * @return  Returns the mFeeFixAmount.
     */
    public String getFeeFixAmount ()
    {
        return this.mFeeFixAmount;
    }
    
    /**
     * @param feeFixAmount The fee fix amount to set.
     */
    public void setFeeFixAmount (String feeFixAmount)
    {
        this.mFeeFixAmount = feeFixAmount;
    }
    
    /**
     * @return  Returns the mFeePercentage.
     */
    public String getFeePercentage ()
    {
        return this.mFeePercentage;
    }
    
    /**
     * @param feePercentage The fee percentage to set.
     */
    public void setFeePercentage (String feePercentage)
    {
        this.mFeePercentage = feePercentage;
    }

    /**
     * @return  mAddressVerificationRequired
     */
    public boolean isAddressVerificationRequired ()
    {
        return this.mAddressVerificationRequired;
    }

    /**
     * @param AddressVerificationRequired  true if address verification is required
     */
    public void setAddressVerificationRequired (boolean AddressVerificationRequired)
    {
        this.mAddressVerificationRequired = AddressVerificationRequired;
    }

    /**
     * Reads all values from a parcel.
     * @param p The parcel from which to read values.
     */
    private void readFromParcel (Parcel p)
    {
        // Values come back as they were written. A code or fee limit that was set to null stays
        // null despite its "" default.
        this.mCode = p.readString();
        this.mName = p.readString();
        this.mFeeFixAmount = p.readString();
        this.mFeePercentage = p.readString();
        this.mFeeLimit = p.readString();
        this.mVat = p.readFloat();

        // Any nonzero byte reads as true, matching the 1 or 0 written.
        this.mAddressVerificationRequired = p.readByte() != 0;

    }
}
