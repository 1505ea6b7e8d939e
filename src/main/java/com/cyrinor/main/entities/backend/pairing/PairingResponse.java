package com.cyrinor.main.entities.backend.pairing;

import com.cyrinor.main.entities.backend.BaseEntity;

/**
 * Encapsulates a pairing response.
 */
public class PairingResponse extends BaseEntity
{

    /** Whether the pairing was OK or not. */
    private boolean mPairingOK;
    
    /**
     * @return  Whether the pairing was OK or not.
     */
    public boolean isPairingOK ()
    {
        // Returns false when the flag was never set, because that is the boolean default.
        return this.mPairingOK;
    }

    /**
     * @param isPairingOK Whether the pairing was OK or not.
     */
    public void setPairingOK (boolean isPairingOK)
    {
        this.mPairingOK = isPairingOK;
    }
}
