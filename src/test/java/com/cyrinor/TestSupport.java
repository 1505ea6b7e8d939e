package com.cyrinor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrinor.main.classes.Constants;
import com.cyrinor.server.ShopServer;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Helpers the tests share: waiting for the app's background threads while the main looper runs,
 * and pointing the app at the backend replacement server.
 */
public final class TestSupport {

	private TestSupport() {}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not reached in time");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the server on a free loopback port and points the app at it. */
	public static ShopServer startServer() throws Exception {
		ShopServer server = ShopServer.start(0);
		Constants.setAPI_BASE_URL_NEW(server.getBaseUrl());
		return server;
	}

	/** A loopback address where nothing listens. */
	public static String deadBaseUrl() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}
}
