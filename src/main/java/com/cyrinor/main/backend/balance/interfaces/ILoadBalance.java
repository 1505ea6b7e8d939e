/*
 * Starts a balance load that reports its outcome to the given callback.
 */
package com.cyrinor.main.backend.balance.interfaces;

public interface ILoadBalance {
    void loadBalance(final IBackgroundBalanceLoading callback);
}
