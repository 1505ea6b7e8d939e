/*
 * Application subclass for the production build. After the base class start-up, it overwrites the
 * shared static settings in Constants: debug flags off, warning log level, backend and
 * verification addresses, the API user and password arrays, and the default shop code.
 */
package com.cyrinor.app.conf;

import android.util.Log;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.classes.Constants;

public class CyrinorDE extends MyApplication {

	/**
	 * on create
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate(), so anything the base start-up reads from Constants,
		// including the backend proxy creation, sees the values held before these assignments.
		configureApplication();
	}
	
	private void configureApplication(){
		// set if debug
		Constants.DEBUG = false;
		Constants.LOG_LEVEL = Log.WARN;
		Constants.MY_DEBUG = false;
		// production api
		Constants.API_BASE_URL_NEW = "https://rest.shopbackend.example";
		Constants.URL_VERIFY_EMAIL = "shopapp://app.example";
		// api user
		Constants.API_USER_NEW = "cyrinor_app_sys";
		// production and debugging api password
		Constants.API_PW_NEW = new Integer[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		Constants.API_PW_DEBUG_NEW = new Integer[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		Constants.DEFAULT_SHOP = "cyrinor";
	}

}
