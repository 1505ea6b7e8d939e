package com.cyrinor.main.backend.balance.interfaces;

import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.entities.balance.BalanceResponse;

/**
 * Notified by Balance. onOBIBalanceLoadingStarted comes before any result, even when no load is
 * started.
 */
public interface IBalanceCallback {
    /**
     * 
     * @param errorCode
     *            see {@link com.cyrinor.main.backend.balance.BalanceErrors}
     * @param exception
     *            can be NULL at the moment
     */
    void onBalanceFailed(int errorCode, BackendException exception);

    void onBalanceLoaded(BalanceResponse balance);

    void onOBIBalanceLoadingStarted();
}
