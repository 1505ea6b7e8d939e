/*
 * STAND-IN for the Piwik Android SDK (org.piwik.sdk.Piwik), which no registry here serves.
 * Only what com.cyrinor.main.classes.util.PiwikHelper calls. Hands out local Trackers that
 * record in memory and log; nothing is ever sent.
 */
package org.piwik.sdk;

import android.app.Application;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public class Piwik {
	private static final String TAG = "PIWIK";

	private static Piwik instance;

	private Piwik() {
	}

	public static synchronized Piwik getInstance(Application application) {
		if (instance == null) {
			instance = new Piwik();
		}
		return instance;
	}

	/**
	 * The URL is only checked for its form; a bad one throws MalformedURLException.
	 */
	public Tracker newTracker(String url, int siteId) throws MalformedURLException {
		new URL(url);
		Log.i(TAG, "new tracker for site " + siteId + " (stand-in, sends nothing)");
		return new Tracker(url, siteId);
	}
}
