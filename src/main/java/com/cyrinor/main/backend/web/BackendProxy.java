/*
 * Implements IBackendProxy by building a new command for each request, running its execute
 * sequence directly on the calling thread, and returning whatever result that command parsed. The
 * stored Context is passed to every command.
 */
package com.cyrinor.main.backend.web;

import android.content.Context;

import com.cyrinor.main.backend.web.commands.GetAvailableProviderCommand;
import com.cyrinor.main.backend.web.commands.GetBalanceCommand;
import com.cyrinor.main.entities.balance.BalanceRequest;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.entities.balance.Credentials;
import com.cyrinor.main.entities.provider.ProviderResponse;

/**
 * Default IBackendProxy implementation, running one command per request.
 */
public class BackendProxy implements IBackendProxy  {

	private Context context;

	public static IBackendProxy createProxy(Context context) {
		return new BackendProxy(context);
	}

	public BackendProxy(Context context) {
		this.context = context;
	}

	@Override
	public BalanceResponse getBalance(BalanceRequest request) throws BackendException {
		GetBalanceCommand command = new GetBalanceCommand(context, request);
		command.execute();
		return command.getResult();
	}

	@Override
	public ProviderResponse getProvider(Credentials request) throws BackendException {
		// This command only logs network failures, so getProvider can return null instead of
		// throwing.
		GetAvailableProviderCommand command = new GetAvailableProviderCommand(context, request);
		command.execute();
		return command.getResult();
	}
}
