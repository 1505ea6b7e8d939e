/*
 * Declares the balance lookup and provider list operations, each reporting failure through
 * BackendException, with BackendProxy as the implementation.
 */
package com.cyrinor.main.backend.web;

import com.cyrinor.main.entities.balance.BalanceRequest;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.entities.balance.Credentials;
import com.cyrinor.main.entities.provider.ProviderResponse;

/**
 * Interface of the web backend proxies.
 */

public interface IBackendProxy {

	public BalanceResponse getBalance(BalanceRequest request) throws BackendException;

	public ProviderResponse getProvider(Credentials request) throws BackendException;
}
