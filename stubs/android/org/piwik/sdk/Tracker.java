/*
 * STAND-IN for the Piwik Android SDK's Tracker (org.piwik.sdk.Tracker), which no registry here
 * serves. Only the members com.cyrinor.main.classes.util.PiwikHelper calls. Everything tracked is
 * kept in memory and logged; nothing is ever sent.
 */
package org.piwik.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Records each tracking call as a text entry in a list that only grows, and logs it at INFO under
 * the PIWIK tag with the prefix tracked, the lines SettingsTest counts; the library's tracker
 * queues requests for its server instead. Query values sit in an EnumMap, where a null value
 * removes the key.
 */
public class Tracker {
	private static final String TAG = "PIWIK";

	/**
	 * Request parameters the tracker keeps.
	 */
	public enum QueryParams {
		USER_ID, SCREEN_RESOLUTION, ACTION_NAME
	}

	private final String mUrl;
	private final int mSiteId;
	private final Map<QueryParams, String> mParams = new EnumMap<QueryParams, String>(QueryParams.class);
	private final List<String> mTracked = new ArrayList<String>();
	private int mDispatchInterval = 120;
	private boolean mDispatching;
	private int mSessionTimeout = 30 * 60;
	private String mApplicationDomain;

	Tracker(String url, int siteId) {
		mUrl = url;
		mSiteId = siteId;
	}

	private synchronized Tracker track(String what) {
		mTracked.add(what);
		Log.i(TAG, "tracked (kept, not sent) #" + mTracked.size() + ": " + what);
		return this;
	}

	/**
	 * Nothing is sent: returns false, all tracked entries stay in memory.
	 */
	public boolean dispatch() {
		Log.i(TAG, "dispatch: " + mTracked.size() + " entries kept, nothing sent to " + mUrl + " site " + mSiteId);
		return false;
	}

	public Tracker setDispatchInterval(int dispatchInterval) {
		mDispatchInterval = dispatchInterval;
		return this;
	}

	public int getDispatchInterval() {
		return mDispatchInterval;
	}

	public long getDispatchIntervalMillis() {
		return mDispatchInterval * 1000L;
	}

	public void dispatchingCompleted(Integer httpStatus) {
		mDispatching = false;
	}

	public void dispatchingStarted() {
		mDispatching = true;
	}

	public boolean isDispatching() {
		return mDispatching;
	}

	public synchronized Tracker set(QueryParams key, String value) {
		if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return this;
	}

	public Tracker set(QueryParams key, Integer value) {
		return set(key, value == null ? null : value.toString());
	}

	public Tracker setUserId(String userId) {
		return set(QueryParams.USER_ID, userId);
	}

	public Tracker setUserId(long userId) {
		return setUserId(Long.toString(userId));
	}

	public Tracker clearUserId() {
		return setUserId(null);
	}

	public Tracker setApplicationDomain(String domain) {
		mApplicationDomain = domain;
		return this;
	}

	public Tracker setResolution(int width, int height) {
		return set(QueryParams.SCREEN_RESOLUTION, width + "x" + height);
	}

	public synchronized String getResolution() {
		return mParams.get(QueryParams.SCREEN_RESOLUTION);
	}

	/**
	 * The library only stores a custom variable for later requests; here it becomes a tracked
	 * entry and adds to the count SettingsTest reads.
	 */
	public Tracker setUserCustomVariable(int index, String name, String value) {
		return track("user variable " + index + ": " + name + "=" + value);
	}

	public Tracker setScreenCustomVariable(int index, String name, String value) {
		return track("screen variable " + index + ": " + name + "=" + value);
	}

	public Tracker setScreenTitle(String screenTitle) {
		return set(QueryParams.ACTION_NAME, screenTitle);
	}

	public String getUserAgent() {
		return System.getProperty("http.agent");
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public void activityStart(Activity activity) {
		track("activity start: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		track("activity stop: " + activity.getClass().getSimpleName());
	}

	public void activityPaused(Activity activity) {
		track("activity paused: " + activity.getClass().getSimpleName());
	}

	public void activityResumed(Activity activity) {
		track("activity resumed: " + activity.getClass().getSimpleName());
	}

	public void setNewSession() {
		track("new session");
	}

	public void setSessionTimeout(int sessionTimeoutInSeconds) {
		mSessionTimeout = sessionTimeoutInSeconds;
	}

	public int getSessionTimeout() {
		return mSessionTimeout;
	}

	public synchronized Tracker trackScreenView(String screenPath) {
		return trackScreenView(screenPath, mParams.get(QueryParams.ACTION_NAME));
	}

	public synchronized Tracker trackScreenView(String screenPath, String screenTitle) {
		return track("screen " + screenPath + " title=" + screenTitle + " user=" + mParams.get(QueryParams.USER_ID));
	}

	public Tracker trackEvent(String category, String action, String label, Integer value) {
		return track("event " + category + "/" + action + " label=" + label + " value=" + value);
	}

	public Tracker trackGoal(Integer goalId) {
		return track("goal " + goalId);
	}

	public Tracker trackGoal(Integer goalId, int revenue) {
		return track("goal " + goalId + " revenue=" + revenue);
	}

	public Tracker trackAppDownload() {
		return track("app download " + mApplicationDomain);
	}

	public Tracker trackNewAppDownload() {
		return track("new app download " + mApplicationDomain);
	}

	public Tracker trackContentImpression(String contentName, String contentPiece, String contentTarget) {
		return track("content impression " + contentName + "/" + contentPiece + " -> " + contentTarget);
	}

	public Tracker trackContentInteraction(String interaction, String contentName, String contentPiece, String contentTarget) {
		return track("content interaction " + interaction + " " + contentName + "/" + contentPiece + " -> " + contentTarget);
	}

	public void trackException(String className, String description, boolean fatal) {
		track("exception " + className + ": " + description + (fatal ? " (fatal)" : ""));
	}

	/**
	 * Only logged: the stand-in installs no exception handler.
	 */
	public Tracker reportUncaughtExceptions(boolean dispatchAfterwards) {
		Log.i(TAG, "report uncaught exceptions (dispatch afterwards: " + dispatchAfterwards + "): not installed by the stand-in");
		return this;
	}
}
