/*
 * Wraps one Piwik Tracker behind an on/off switch that is stored in the default SharedPreferences.
 * A constructor first settles the switch, either by reading the stored flag or by writing a given
 * one, and then builds the tracker through getTracker against the debug or release site id. Track
 * and lifecycle methods forward to the tracker only while the cached trackingOn field is true.
 * Otherwise they return the tracker untouched, so call chains still work. Getters, dispatch and
 * most setters forward regardless of the switch.
 */
package com.cyrinor.main.classes.util;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;

import java.net.MalformedURLException;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;

/**
 * Each instance holds its own tracker reference and its own cached switch; separate instances
 * share only the stored preference value.
 */
public class PiwikHelper {

    /**
     * Set by getTracker and reused afterwards; stays null if newTracker rejects the URL, in which
     * case a later getTracker call tries again.
     */
    private Tracker piwikTracker;
    public static final String PIWIK_TAG = "PIWIK";

    /**
     * Release site id, chosen by getTracker when Constants.DEBUG is false.
     */
    private static final int PIWIK_ID = 12; // site id for release builds
    /**
     * Chosen instead of PIWIK_ID when Constants.DEBUG is true.
     */
    private static final int PIWIK_ID_TEST = 9; // for testing
    /**
     * Server URL passed to newTracker for both site ids; if it is malformed, getTracker logs a
     * warning and returns null.
     */
    private static final String PIWIK_URL = "https://piwik.tracking.example/";


    /**
     * Cached copy of the stored switch. It starts true and is refreshed only by TrackingOn and
     * isTrackingOn, so a value stored by another instance is not seen here until one of those
     * runs.
     */
    private boolean trackingOn = true;

    /**
     * Builds the tracker, then loads the stored switch, so the tracker exists even when the user
     * has turned tracking off.
     */
    public PiwikHelper(Application context) {
        getTracker(context);
        // The return value is ignored; the call is made only to load trackingOn from preferences.
        isTrackingOn();
    }

    /**
     * Stores the given switch before building the tracker, overwriting whatever choice was saved
     * earlier.
     */
    public PiwikHelper(Application context, boolean trackingON) {
        TrackingOn(trackingON);
        getTracker(context);
    }

    /*
     * get a new piwik tracker
     */
    synchronized Tracker getTracker(Application context) {
        // A second call returns the existing tracker instead of creating another one. The method
        // is synchronized, so two threads using the same helper cannot both pass this null check.
        if (piwikTracker != null) // check if tracker exists
        {
            return piwikTracker;
        }

        try {
            // For example, with Constants.DEBUG true the tracker reports to PIWIK_ID_TEST, so
            // debug traffic lands on a different site id than release builds.
            if (Constants.DEBUG) // if debug is true use Piwik-TestID instead of Main ID
            {
                piwikTracker = Piwik.getInstance(context).newTracker(PIWIK_URL, PIWIK_ID_TEST);
            }else{
                piwikTracker = Piwik.getInstance(context).newTracker(PIWIK_URL, PIWIK_ID);
            }
        }  catch (MalformedURLException e) { // catch also bad url
            // Only logged; piwikTracker stays null and null is returned.
            MyLog.w(PIWIK_TAG, "url is malformed", e);
            return null;
        }


        return piwikTracker;
    }

    /**
     * Persists the switch and updates the cached field, so later calls on this instance follow the
     * new value at once. It writes through the application's static context, not the one given to
     * a constructor.
     */
    public void TrackingOn(boolean trackingON) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext()).edit(); // get the settings shared preferences
        edit.putBoolean(TrackingConstants.DEFAULT_USER_PREFS_TRACKING_ON, trackingON); // save the boolean into shared preferences
        // commit writes synchronously, so a helper created right after this call reads the new
        // value.
        edit.commit();
        MyLog.i(PIWIK_TAG, "TRACKING" + String.valueOf(trackingON)); // log - doesnt matter if switch is enabled
        trackingOn = trackingON; // true or false
    }

    public boolean isTrackingOn() {
        // Besides returning the value, this reloads trackingOn. Calling it after the preference
        // was changed elsewhere makes the guarded methods follow the new value.
        trackingOn = PreferenceManager.getDefaultSharedPreferences(MyApplication.getStaticContext()).getBoolean(TrackingConstants.DEFAULT_USER_PREFS_TRACKING_ON, true); // tracking is on if nothing is saved yet
        return trackingOn;
    }

    /*
     * Piwik Functions: look at piwi-sdk for more
     */
    public boolean dispatch() {
        // From here through getCountry, every method forwards straight to the tracker without
        // checking trackingOn, so configuration and dispatch still run while tracking is off.
        return piwikTracker.dispatch();
    }

    public Tracker setDispatchInterval(int dispatchInterval) {
        return piwikTracker.setDispatchInterval(dispatchInterval);
    }

    public int getDispatchInterval() {
        return piwikTracker.getDispatchInterval();
    }

    public long getDispatchIntervalMillis() {
        return piwikTracker.getDispatchIntervalMillis();
    }

    public void dispatchingCompleted(Integer httpStatus) {
        piwikTracker.dispatchingCompleted(httpStatus);
    }

    public void dispatchingStarted() {
        piwikTracker.dispatchingStarted();
    }

    public boolean isDispatching() {
        return piwikTracker.isDispatching();
    }

    public Tracker set(Tracker.QueryParams key, String value) {
        return piwikTracker.set(key, value);
    }

    public Tracker set(Tracker.QueryParams key, Integer value) {
        return piwikTracker.set(key, value);
    }

    public Tracker setUserId(String userId) {
        return piwikTracker.setUserId(userId);
    }

    public Tracker setUserId(long userId) {
        return piwikTracker.setUserId(userId);
    }

    public Tracker clearUserId() {
        return piwikTracker.clearUserId();
    }

    public Tracker setApplicationDomain(String domain) {
        return piwikTracker.setApplicationDomain(domain);
    }

    public Tracker setResolution(int width, int height) {
        return piwikTracker.setResolution(width, height);
    }

    public String getResolution() {
        return piwikTracker.getResolution();
    }

    public Tracker setUserCustomVariable(int index, String name, String value) {
        return piwikTracker.setUserCustomVariable(index, name, value);
    }

    public Tracker setScreenCustomVariable(int index, String name, String value) {
        return piwikTracker.setScreenCustomVariable(index, name, value);
    }

    public Tracker setScreenTitle(String screenTitle) {
        return piwikTracker.setScreenTitle(screenTitle);
    }

    public String getUserAgent() {
        return piwikTracker.getUserAgent();
    }

    public String getLanguage() {
        return piwikTracker.getLanguage();
    }

    public String getCountry() {
        return piwikTracker.getCountry();
    }

    public void activityStart(Activity activity) {
        // The four activity lifecycle calls, setNewSession and setSessionTimeout below are skipped
        // entirely while tracking is off.
        if (trackingOn)

        {
            piwikTracker.activityStart(activity);
        }
    }

    public void activityStop(Activity activity) {
        if (trackingOn)

        {
            piwikTracker.activityStop(activity);
        }
    }

    public void activityPaused(Activity activity) {
        if (trackingOn)

        {
            piwikTracker.activityPaused(activity);
        }
    }

    public void activityResumed(Activity activity) {
        if (trackingOn)

        {
            piwikTracker.activityResumed(activity);
        }
    }

    public void setNewSession() {
        if (trackingOn)

        {
            piwikTracker.setNewSession();
        }
    }

    public void setSessionTimeout(int sessionTimeoutInSeconds) {
        if (trackingOn)

        {
            piwikTracker.setSessionTimeout(sessionTimeoutInSeconds);
        }
    }

    public int getSessionTimeout() {
        // Unlike setSessionTimeout, this getter is not guarded and always reads the tracker's
        // current value.
        return piwikTracker.getSessionTimeout();
    }

    /*
 * Piwik Functions: look at piwi-sdk for more and for setter
 * the methods look normal but if tracking is false they dont send
 */


    public Tracker trackScreenView(String screenPath) {
        // Logged before the switch is checked, so logcat shows the call and the current state even
        // when nothing is sent.
        trackToLog("New ScreenView: Path = " + screenPath);
        // When tracking is off, the tracker is returned as is, so callers can keep chaining but no
        // screen view is passed on.
        return trackingOn ? piwikTracker.trackScreenView(screenPath) : piwikTracker;
    }

    public Tracker trackScreenView(String screenPath, String screenTitle) {
        trackToLog("New ScreenView: Path = " + screenPath + " Title = " + screenTitle);
        return trackingOn ? piwikTracker.trackScreenView(screenPath, screenTitle) : piwikTracker;
    }

    public Tracker trackEvent(String category, String action, String label, Integer value) {
        trackToLog("New Event: Category = " + category + " Action = " + action + " Label = " + label + " Value = " + value);
        return trackingOn ? piwikTracker.trackEvent(category, action, label, value) : piwikTracker;
    }

    public Tracker trackEvent(String category, String action, String label) {
        // Passes null for the missing value. The two-argument form below also passes null for the
        // label, and both still go through the four-argument method's logging and switch check.
        return trackEvent(category, action, label, null);
    }

    public Tracker trackEvent(String category, String action) {
        return trackEvent(category, action, null, null);
    }


    public Tracker trackGoal(Integer goalId) {
        // Follows the same switch rule as the revenue variant but writes no log line.
        return trackingOn ? piwikTracker.trackGoal(goalId) : piwikTracker;
    }

    public Tracker trackGoal(Integer goalId, int revenue) {
        trackToLog("New Goal: idGoal = " + goalId + " Revenue = " + revenue);
        return trackingOn ? piwikTracker.trackGoal(goalId, revenue) : piwikTracker;
    }

    public Tracker trackAppDownload() {
        trackToLog("New AppDownload");
        return trackingOn ? piwikTracker.trackAppDownload() : piwikTracker;
    }

    public Tracker trackNewAppDownload() {
        trackToLog("New NewAppDownload");
        return trackingOn ? piwikTracker.trackNewAppDownload() : piwikTracker;
    }

    public Tracker trackContentImpression(String contentName, String contentPiece, String contentTarget) {
        trackToLog("New ContentImpression: contentName = " + contentName + " contentPiece = " + contentPiece + " contentTarget = " + contentTarget);
        return trackingOn ? piwikTracker.trackContentImpression(contentName, contentPiece, contentTarget) : piwikTracker;
    }

    public Tracker trackContentInteraction(String interaction, String contentName, String contentPiece, String contentTarget) {
        trackToLog("New ContentInteraction: interaction = " + interaction + " contentName = " + contentName + " contentPiece = " + contentPiece + " contentTarget = " + contentTarget);
        return trackingOn ? piwikTracker.trackContentInteraction(interaction, contentName, contentPiece, contentTarget) : piwikTracker;
    }

    public void trackException(String className, String description, boolean fatal) {
        // Returns void, so there is nothing to chain; while tracking is off the report is skipped
        // without a log line.
        if (trackingOn)

        {
            piwikTracker.trackException(className, description, fatal);
        }
    }

    public Tracker reportUncaughtExceptions(boolean dispatchAfterwards) {
        // The switch is checked only at call time. If tracking is off here, the tracker is
        // returned without reportUncaughtExceptions being called on it.
        return trackingOn ? piwikTracker.reportUncaughtExceptions(dispatchAfterwards) : piwikTracker;
    }

    /*
     *  Util method: if something goes wrong, you can find it in logcat
     */
    private void trackToLog(String message) {
        // Prefixes each message with the switch state. For example, with trackingOn false,
        // trackAppDownload logs "Tracking is Off ||New AppDownload", with no space after the bars.
        MyLog.i(PIWIK_TAG, (trackingOn ? "Tracking is On ||" : "Tracking is Off ||") + message);
    }

    /*
     * Constants set to help you in other classes
     */
    public static class TrackingConstants {
        // key for remembering the user settings if tracking should be On or Off
        protected static final String DEFAULT_USER_PREFS_TRACKING_ON = "default_user_prefs_tracking_on";

        /**
         * String constants offered to callers; of this nested class, only
         * DEFAULT_USER_PREFS_TRACKING_ON is used inside this file, as the key that TrackingOn and
         * isTrackingOn write and read.
         */
        public static final String BALANCE_VIEW = "balance_view";
        public static final String ENTER_NUMBER_AND_OPERATOR = "enter_number_and_operator";
        public static final String VERIFY_MTAN = "verify_mTan";
        public static final String HISTORY = "History";
        public static final String SETTINGS = "Settings";
        public static final String LOADING_SCREEN = "Loading_Screen";
        public static final String GIVE_AWAY_OVERVIEW = "Give_away_overview";
        public static final String ENTER_PIN = "Enter_Pin";
        public static final String WELCOME_POP_UP = "Welcome_Pop_Up";
        public static final String ADD_FAVORITE = "Add_Favorite";
        public static final String EDIT_FAVORITE = "Edit_Favorite";
        public static final String PAYPAL_SUBMIT = "PayPal_Submit";
        public static final String EMAIL_VERIFICATION = "Email_Verification";
        public static final String OBI_LOGIN = "OBI_Login";
        public static final String PAYMENT_WEBVIEW = "Payment_WebView";
        public static final String MORE = "More";
        public static final String TOP_UP_ANOTHER = "Top_Up_Another";
        public static final String FAQ_WEB = "FAQ_Web";
        public static final String PRODUCT_SELECTION = "Product_Selection";
        public static final String REQUEST_BILL = "Request_Bill";
        public static final String PAYMENT_METHODE_DETAIL = "Payment_Methode_Detail";
        public static final String PAYMENT_METHODE_SELECTION = "Payment_Methode_Selection";
        public static final String PAYMENT_SUCCESS = "Payment_Success";

    }

    /**
     * Values grouped by their CATEGORY_, ACTION_ and LABEL_ prefixes, which match the first three
     * parameters of trackEvent.
     */
    public static class TrackingEventConstants {
        public static final String CATEGORY_ORDER = "ORDER";
        public static final String CATEGORY_HISTORY = "HISTORY";
        public static final String CATEGORY_FAVOURITES = "FAVOURITES";


        public static final String ACTION_BUY = "BUY";
        public static final String ACTION_GIFT = "GIFT";
        public static final String ACTION_BILL_BUTTON_CLICKED = "BILL_BUTTON_CLICKED";


        public static final String LABEL_SUCCESS_ORDER = "SUCCESS_ORDER";
        public static final String LABEL_GIFT_FUNCTION = "GIFT_FUNCTION";
        public static final String LABEL_ORDER_OVERVIEW = "ORDER_OVERVIEW";
        public static final String LABEL_HISTORY_DETAIL = "HISTORY_DETAIL";
    }


}
