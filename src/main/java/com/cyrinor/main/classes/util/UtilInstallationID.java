/*
 * Keeps a random per-installation id in the default SharedPreferences under
 * Constants.PREFS_INSTALLATION_ID. generateInstallationIDIfNecessary reads it through
 * getInstallationID. Only when the NO_INSTALLATION_ID sentinel comes back does it create a random
 * UUID and store it with saveInstallationID, so repeated calls keep the first id.
 */
package com.cyrinor.main.classes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;

import java.util.UUID;

public class UtilInstallationID {

    //LOGGING
    private final static String TAG = UtilInstallationID.class.getName();

    //ID
    private static final String NO_INSTALLATION_ID = "";


    public static void generateInstallationIDIfNecessary(Context context){
        MyLog.d(TAG, "try to generate an installation id");

        String installID = getInstallationID(context);
        // A missing key yields the sentinel, which marks the first run; a stored value equal to
        // the sentinel is also replaced.
        if(installID.equals(NO_INSTALLATION_ID)){
            MyLog.d(TAG, "generate a new installation id");
            installID = UUID.randomUUID().toString();
            saveInstallationID(context, installID); //generate a new installation id and save it new
            MyLog.d(TAG, "new installation id: " + installID);
        }else{
            MyLog.d(TAG, "installation id already generated - nothing to do");
        }
    }


    /**
     * Overwrites any existing id without checking; the edit is handed to
     * SharedPreferencesHelper.savePreferences to be written.
     */
    public static void saveInstallationID(Context context, String installationID){
        MyLog.d(TAG, "save installation id");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit(); // give us the shared preferences of the app
        editor.putString(Constants.PREFS_INSTALLATION_ID, installationID);
        SharedPreferencesHelper.savePreferences(editor);
    }


    public static String getInstallationID(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.PREFS_INSTALLATION_ID, NO_INSTALLATION_ID);
    }
}
