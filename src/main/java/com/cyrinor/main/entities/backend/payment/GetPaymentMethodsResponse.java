/*
 * Carries a payment-method list on top of what BaseEntity holds; setResult stores the given list
 * reference, which may be null.
 */
package com.cyrinor.main.entities.backend.payment;

import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

public class GetPaymentMethodsResponse extends BaseEntity
{

    private ArrayList<PaymentType> mResult;
    
    public ArrayList<PaymentType> getResult ()
    {
        return this.mResult;
    }

    public void setResult (ArrayList<PaymentType> result)
    {
        this.mResult = result;
    }
}
