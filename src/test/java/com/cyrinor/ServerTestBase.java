package com.cyrinor;

import com.cyrinor.main.classes.Constants;
import com.cyrinor.server.ShopServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the test classes that run against the backend replacement server: one server per class,
 * the app pointed at it before each test (the Application is created per test).
 */
public abstract class ServerTestBase {

	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		Constants.setAPI_BASE_URL_NEW(server.getBaseUrl());
	}
}
