package com.cyrinor.main.entities.backend.products;

import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

/**
 * Contains a list of products.
 */
public class GetProductsResponse extends BaseEntity
{
    //Attributes
    private ArrayList<Product> mResult;

    /**
     * @return the result
     */
    public ArrayList<Product> getResult ()
    {
        // Null until setResult is called.
        return this.mResult;
    }

    /**
     * @param result the result to set
     */
    public void setResult (ArrayList<Product> result)
    {
        // Stores the given list itself, not a copy, so later changes to it show through getResult.
        this.mResult = result;
    }
}
