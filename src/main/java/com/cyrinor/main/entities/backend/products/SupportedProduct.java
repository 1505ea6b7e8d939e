package com.cyrinor.main.entities.backend.products;

/**
 * This DTO maps a supported product code.
 */
public class SupportedProduct
{
    // Attributes
    private String mCode;

    /**
     * @return the code
     */
    public String getCode ()
    {
        // Null until setCode is called. There is no default code.
        return this.mCode;
    }

    /**
     * @param code the code to set
     */
    public void setCode (String code)
    {
        this.mCode = code;
    }
}
