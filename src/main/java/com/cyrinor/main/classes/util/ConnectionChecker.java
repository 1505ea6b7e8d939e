package com.cyrinor.main.classes.util;

import android.content.Context;

/**
 * Helper class to check all connection types
 * 
 */
public class ConnectionChecker {

	/**
	 * Different states of connection
	 */
	public enum CONNECTION_STATE {
		CONNECTION_AVAILABLE, AIRPLANE_MODE_ON, NETWORK_OFF
	}

	/**
	 * Helper method to determine current app connection state
	 * 
	 * @param context
	 *            Context
	 * @return connection state {@link CONNECTION_STATE}
	 */
	public CONNECTION_STATE getCurrentConnectionState(Context context) {
		// Airplane mode is checked first, so it is reported instead of NETWORK_OFF when both
		// apply.
		if (Utils.isAirplaneModeOn(context)) {
			return CONNECTION_STATE.AIRPLANE_MODE_ON;
		} else if (!Utils.isNetworkAvailable(context)) {
			return CONNECTION_STATE.NETWORK_OFF;
		}
		return CONNECTION_STATE.CONNECTION_AVAILABLE;
	}
}
