package com.cyrinor.main.classes.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.widget.WidgetProvider2x1;
import com.cyrinor.main.classes.widget.WidgetProvider4x1;
import com.cyrinor.main.classes.widget.WidgetProvider4x2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Utils {

    private static final String TAG = Utils.class.getName();


    public static String getRandomString() {
        // Math.random() is in [0,1), and the cast truncates, so the result is 0 to 99. For
        // example, 0.537 gives "53". Single digits are not padded.
        int number = (int) (Math.random() * 100);
        return "" + number;
    }


    public static void updateWidgets(Context context) {
        MyLog.d(TAG, "update the wdigets");
        context.sendBroadcast(new Intent(Constants.INTENT_ACTION_UPDATE_VIEW));
    }

    public static void updateWidgetBalance(Context context) {
        final Intent intent = new Intent(Constants.INTENT_ACTION_UPDATE_BALANCE);
        // Sends a force flag with the balance update; the general widget update carries no extras.
        intent.putExtra(Constants.EXTRA_FORCE_UPDATE, true);
        context.sendBroadcast(intent);
    }


    /**
     * Ensures that the soft keyboard is not opened.
     */
    public static void hideSoftInput(Context ctx, EditText editText) {
        if (ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null context does nothing, but editText must not be null.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Toggles the soft keyboard open.
     */
    public static void showSoftInput(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles, so calling it while the keyboard is open can close it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Restarts the app
     */
    public static void restartApp(final Context activityContext) {
        Intent i = new Intent(activityContext, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are finished. The
        // context should be an Activity, because starting an activity from another context needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(Constants.PREFS_RESTART_APP, true);
        activityContext.startActivity(i);
    }

    /**
     * Checks if an active network connection exists on the device.
     *
     * @return True if a network connection is available, else false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network is reported; isConnected() is not consulted.
        return activeNetworkInfo != null;
    }

    /**
     * Checks if the sdcard is mounted.
     *
     * @return True if the external storage is mounted, else false.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get the version info string
     *
     * @return versionName
     */
    public static String getVersionInfo(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns "" when the package is not found. Unlike getVersionName, no debug suffix is
            // added.
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }


    /**
     * get the locale from the system.
     * (or the shopconfig default value if it is not available. (f.e. locale is IT but shop does not have that language))
     */
    public static String getLocaleString() {
        // Only the language code is compared, for example "de", not "de_AT". Example: device "it",
        // available languages [de, en], default "de" gives "de". With a null default the result is
        // "en".
        String locale = Locale.getDefault().getLanguage();
        ArrayList<String> availableLanguages = GlobalDataHolder.getShopData().getAvailableLanguages();
        String preferredLanguage = GlobalDataHolder.getShopData().getDefaultLanguage();
        if (availableLanguages != null) {
            for (String language : availableLanguages) {
                if (language.equals(locale)) {
                    return locale;
                }
            }
        }

        if (preferredLanguage != null) { // maybe we have not received the language in the shopconfig, so do not use a null value
            locale = preferredLanguage;
        } else { // if we did not receive a language from the server yet, use "en" as default - we cannot submit null
            locale = "en";
        }
        MyLog.d(TAG, "language: " + locale);
        return locale;
    }

    /**
     * Adds the default get parameters (language) to the map.
     *
     * @param context
     * @param params map the parameters are put into
     */
    public static void addDefaultGetParameters(Context context, HashMap<String, String> params) {
        String locale = getLocaleString();
        params.put(Constants.PARAM_LANGUAGE, locale);
    }

    /**
     * convertes an document-name in an unique filename
     * f.e. https://files.shop.example/docs/terms.html
     * is getting:
     * https_files_shop_example_docs_terms.html
     *
     * @param filename string that should be converted
     */
    public static String convertToFilename(String filename) {
        // "://" must be replaced first so it becomes one "_" rather than three. For the Javadoc
        // example this gives https_files_shop_example_docs_terms_html.
        String convertedFileName = filename.replace("://", "_").replace(".", "_").replace(":", "_").replace("/", "_");
        // Turns the last "_" back into ".", giving ..._terms.html. Whatever separator came last
        // becomes the dot, so "a/b" gives "a.b". Input with none of ". : /" makes lastIndexOf
        // return -1, and substring then throws.
        convertedFileName = convertedFileName.substring(0, convertedFileName.lastIndexOf('_')) + "." + convertedFileName.substring(convertedFileName.lastIndexOf('_') + 1 , convertedFileName.length());
        MyLog.d(TAG, "convert filename: " + convertedFileName);
        return convertedFileName;
    }

    public static String getUsersEmailAdress() {
        return MyApplication.getInstance().getCurrentUserMail();
    }

    public static String generateCyrinorHTTPHeader() {
        StringBuffer header = new StringBuffer();
        try {
            String manufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
            String model = URLEncoder.encode(Build.MODEL, "UTF-8");
            String brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            // Query-string format. Values are URL-encoded, so "My Model" becomes "My+Model".
            header.append("os=android").append("&osversion=").append(Build.VERSION.SDK_INT).append("&manufacturer=").append(manufacturer).append("&model=").append(model).append("&brand=").append(brand);
            MyLog.d(TAG, "header: " + header.toString());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch does not occur in practice.
            return "";
        }
        return header.toString();
    }


    /*
     * User Agent Header definition:
     *
     * <app> <versionName> code: <versionCode> (<manufacturer> <model> <brand>; Android <release>; <locale>; <installation id>)
     *
     * in debug mode " (DEBUG)" is appended to the version name
     *
     * manufacturer, model and brand are additionally encoded with utf-8
     */
    public static String getOBIUserAgent(Context context) {
        // Result shape: "shopclient <name> code: <code> (<manufacturer> <model> <brand>; Android
        // <release>; <locale>; <id>)". The locale is the full toString, for example "de_DE".
        // Before an id is generated the text ends in "; )".
        String result = "";
        try {
            final String manufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
            final String model = URLEncoder.encode(Build.MODEL, "UTF-8");
            final String brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            final String locale = Locale.getDefault().toString();
            final String versionCode = getVersionCode(context) + "";
            final String versionName = getVersionName(context);

            StringBuffer header = new StringBuffer();
            header.append("shopclient").append(" ").append(versionName).append(" code: ").append(versionCode).append(" (").append(manufacturer).append(" ").append(model).append(" ")
                    .append(brand).append("; ").append("Android ").append(Build.VERSION.RELEASE).append("; ").append(locale).append("; ").append(UtilInstallationID.getInstallationID(context)).append(")");
            MyLog.d(TAG, "userAgent: " + header.toString());
            result = header.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        }

        return result;
    }


    /**
     * get the version code
     *
     * @return version code
     */
    private static int getVersionCode(Context context) {
        // Stays 0 when the package is not found.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    /**
     * get the version name
     *
     * @return version name
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (Constants.DEBUG) {
            versionName = versionName + " (DEBUG)";
        }

        return versionName;
    }

    public static String getLogString() throws IOException {
        //process logcat by cli
        Process process = Runtime.getRuntime().exec("logcat -d -v threadtime");
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

        StringBuilder log = new StringBuilder();
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
            log.append(line);
            log.append(System.getProperty("line.separator"));
        }

        bufferedReader.close();
        return log.toString();
    }

    public static String unsecurePassword(Integer[] code) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < code.length; i++) {
            // Each entry is shifted down by one and taken as a char. For example, 98 becomes 97,
            // which is 'a'.
            char number = (char) (code[i].intValue() - 1);
            sb.append(number);
        }
        return sb.toString();
    }


    public static boolean isAirplaneModeOn(Context context) {
        // Airplane mode moved from Settings.System to Settings.Global in API 17. A missing setting
        // counts as off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        }
    }


    /**
     * tells how many widgets of this app are on the homescreen
     */
    public static int getHomescreenWidgetCount(Context context) {
        int widgetCount = 0;
        // Sums placed instances across the three provider sizes; a provider with no instances adds
        // 0.
        widgetCount += getWidgetCount(context, WidgetProvider2x1.class);
        widgetCount += getWidgetCount(context, WidgetProvider4x1.class);
        widgetCount += getWidgetCount(context, WidgetProvider4x2.class);
        return widgetCount;
    }

    private static int getWidgetCount(Context context, Class clz) {
        ComponentName thisWidget = new ComponentName(context.getApplicationContext(),clz);
        int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
        return allWidgetIds.length;
    }
}
