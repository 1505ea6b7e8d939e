/*
 * Process-wide Application object. On start it counts one more launch for the rating prompt,
 * builds the backend proxy, and publishes itself and its application context through static fields
 * for code that has no Context. It also creates one shared tracking helper on first use and reads
 * the stored user email from the default preferences.
 */
package com.cyrinor.main;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.cyrinor.main.backend.web.BackendProxy;
import com.cyrinor.main.backend.web.IBackendProxy;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.PiwikHelper;
import com.cyrinor.main.gui.start.dialog.RatingDialog;

/**
 * Main Application
 *
 */
public class MyApplication extends Application {

	private static final String TAG = MyApplication.class.getName();


	PiwikHelper piwikHelper;
	/**
	 * Synchronized, so concurrent first callers get the same helper; it is created once and reused
	 * after that.
	 */
	public synchronized PiwikHelper getTracker() {
		if (piwikHelper != null)
			return piwikHelper;
		else {
			piwikHelper = new PiwikHelper(this);
			return piwikHelper;
		}
	}

	/**
	 * on create
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		MyLog.d(TAG, "onCreate");

		// add one to rating count
		RatingDialog.addOneToRatingCount(getApplicationContext());
		// set global backend interface
		setBackendProxy(BackendProxy.createProxy(this));
		// init instance of this
		instance = this;
		//init static context
		context = getApplicationContext();
	}


	/* *****************************************
	 * instance
	 */
	private static MyApplication instance = null;

	/* *****************************************
	 * BACKEND PROXY
	 */
	private IBackendProxy mBackendProxy;

	public IBackendProxy getBackendProxy() {
		return mBackendProxy;
	}

	public void setBackendProxy(IBackendProxy mBackendProxy) {
		this.mBackendProxy = mBackendProxy;
	}

	/* *****************************************
	 * singleton getInstance
	 */
	public static MyApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	public String getCurrentUserMail(){
		// Returns an empty string when no email has been stored.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("prefs_stored_user_email_euro_guideline","");
	}

	private static Context context;

	public static Context getStaticContext() {
		return MyApplication.context;
	}

}
