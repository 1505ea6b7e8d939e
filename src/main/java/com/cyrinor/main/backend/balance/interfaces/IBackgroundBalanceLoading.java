/*
 * Result callback an ILoadBalance reports to: a failure with error code and exception, or the
 * loaded response.
 */
package com.cyrinor.main.backend.balance.interfaces;

import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.entities.balance.BalanceResponse;

public interface IBackgroundBalanceLoading {
    void onBalanceFailed(int errorCode, BackendException exception);

    void onBalanceLoaded(BalanceResponse balance);
}
