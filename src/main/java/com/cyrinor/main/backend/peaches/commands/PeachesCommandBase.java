package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.LastSyncCheckParser;
import com.cyrinor.main.backend.peaches.jsonprocessor.ResponseParser;
import com.cyrinor.main.backend.peaches.jsonprocessor.SynchResponseParser;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * base for server commands. A subclass sets resultStream in requestDataOnline, reads mResponseText in
 * doJsonProcessing and stores mResult there. Callers call setParameters, then execute, then
 * getResult.
 */
public abstract class PeachesCommandBase<T> {

    private static final String TAG = PeachesCommandBase.class.getSimpleName();

    protected Bundle mParams;
    protected boolean mPersistParsedResult = false;

    protected String mPreferencesKey;
    protected InputStream resultStream;
    protected String mResponseText;
    protected byte[] mResponseBytes;
    protected T mResult;
    protected boolean mPersistNecessary;
    /**
     * shared preferences manager instance
     */
    protected SharedPreferences mPrefs;
    protected String localFilePath;

    protected Context mContext;

    public PeachesCommandBase(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.mContext = context;
        // the cache file name and the last-sync preference key are the same string, the class
        // simple name plus "_" plus the locale string. So each command class keeps one file and
        // one date per locale.
        localFilePath = this.getClass().getSimpleName() + "_"
                + Utils.getLocaleString();
        mPreferencesKey = this.getClass().getSimpleName() + "_"
                + Utils.getLocaleString();
        mPersistNecessary = false;
    }

    /**
     * executes the importer command
     *
     */
    public void execute() throws APIException {
        MyLog.i(TAG, "base: execute: " + this.getClass().getSimpleName());
        boolean networkAvailable = Utils.isNetworkAvailable(mContext);
        boolean sdCardMounted = Utils.isSdCardMounted();
        MyLog.d(TAG, "sd card mounted: " + sdCardMounted);

        /**
         * check online request or not
         */
        boolean doRequestOnline = isOnlineRequest();

        // online-only commands (isOnlineRequest true) fail when there is no network or the request
        // fails. The others fall back to the stored file and throw -101 if it was never written.
        if (networkAvailable) {
            // this runs before the request, so the stored file is read while it still holds the
            // previous response.
            if (!doRequestOnline) {
                /**
                 * save latest date in preferences
                 */
                updateLastSync();
            }
            try {
                /**
                 * try to request the data from the server,
                 */
                requestDataOnlineAndPrepare();
                /**
                 * check the content of the response if sync necessary (if does not exists)
                 */
                checkPersistNecessary();
                /**
                 * try to save the data on sdcard
                 */
                boolean persistNecessary = sdCardMounted && mPersistNecessary;
                // the file is written only when a card is mounted and the sync check said so. It
                // goes to the app files dir, not to the card.
                if (persistNecessary) {
                    persistDataOnSDCard();
                } else {
                    /**
                     * no persistence because of overhead if possible add file path to the stream processor!?
                     */
                    if (!doRequestOnline && !mPersistNecessary) {
                        /**
                         * no new data for preloader -> so read from file
                         */
                        requestDataOffline();
                    }
                }
            } catch (APIException e) {
                // an APIException from the else branch above also lands here, so a missing file is
                // tried a second time before -101 leaves execute.
                if (doRequestOnline) {
                    /*
                     * service nicht erreichbar
                     */
                    throw e;
                } else {
                    /**
                     * error online and try to read from offline
                     */
                    requestDataOffline();
                }
            }
        } else {
            if (doRequestOnline) {
                // the same localized text is used as both the message and the customer message.
                throw new APIException(APIException.NO_CONNECTION, StringUtil.getInstance().getString("app_no_connection"), StringUtil.getInstance().getString("app_no_connection"));
            } else {
                /**
                 * request data from sdcard, no network available
                 */
                requestDataOffline();
            }
        }


        /**
         * process the data on handy
         */
        parseData();
    }

    /**
     * a missing file is not an error; delete just returns false, which is logged.
     */
    protected void removeLocalFile() {
        File filesDir = mContext.getFilesDir();
        File filename = new File(filesDir, localFilePath);
        MyLog.d(TAG, "filename: " + filename.getAbsolutePath());
        boolean del = filename.delete();
        MyLog.d(TAG, "delete file: " + localFilePath + ": " + del);
    }

    /**
     * reads the stored file and parses its return, if no last synchronisation is saved yet
     */
    private void updateLastSync() {
        // this string is the default from getLastSynchronisation, so the file is parsed only while
        // no date has been stored. Errors are printed and ignored so execute goes on.
        if (getLastSynchronisation().equals("1970-10-10T12:00:00")) {
            try {
                resultStream = mContext.openFileInput(localFilePath);
                readResultStream();
                LastSyncCheckParser.parseResponse(this, mResponseText, "return");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (APIException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get the result from online server
     *
     * @throws APIException
     */
    public void requestDataOnlineAndPrepare() throws APIException {
        requestDataOnline();
        readResultStream();
    }

    /**
     * Renames the JSON key {@code key} to "result" for the common parser; values holding the word
     * stay as they are.
     */
    protected static String keyToResult(String json, String key) {
        return json.replaceAll("\"" + key + "\"(\\s*:)", "\"result\"$1");
    }

    /**
     * drains resultStream in 1024-byte reads into mResponseBytes and decodes it as UTF-8 into
     * mResponseText. The stream is always closed. On a null stream both fields keep their earlier
     * values. A failed read throws APIException -103.
     */
    private void readResultStream() throws APIException {
        MyLog.d(TAG, "get bytes");
        if (resultStream != null) {
            try {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int buffersize = 1024;
                byte[] buffer = new byte[buffersize];

                int len = 0;
                while ((len = resultStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                mResponseBytes = byteBuffer.toByteArray();
                mResponseText = new String(mResponseBytes, "UTF-8");
            } catch (IOException e1) {
            	if(Constants.DEBUG){
            		e1.printStackTrace();
            	}
            	throw new APIException(APIException.IO_ERROR);
            } finally {
                try {
                    if (resultStream != null) {
                        resultStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * request data from online server
     * this method will be called implicitly
     */
    public abstract void requestDataOnline() throws APIException;

    /**
     * flag: true if the request has to be done online
     */
    public abstract boolean isOnlineRequest();

    /**
     * parse the content from online or offline -> write json parsing, call json processing intern here
     * this method will be called implicitly
     */
    public abstract void doJsonProcessing() throws BinderException;

    /**
     * return the result of the inner processing -> everytime the same command
     */
    public abstract T getResult() throws APIException;

    /**
     * checks whether the response has to be persisted
     */
    public void checkPersistNecessary() {
        MyLog.d(TAG, "checkSyncNecessary");
        /**
         * get the result from the online return -> if sync necessary -> before checking the persist necessary flag,
         * the data should have been requested
         */
        mPersistNecessary = SynchResponseParser.parseResponse(mResponseText);
        MyLog.d(TAG, this.getClass().getSimpleName() + " sync necessary: " + mPersistNecessary);
    }

    public void parseData() throws APIException {
        /**
         * handle error parsing
         */
        mResponseText = ResponseParser.parseResponse(this, mResponseText, "return");

        try {
            /**
             * after handle error parsing and before json processing
             */
            doJsonProcessing();
        } catch (BinderException e) {
            throw new APIException(e.getErrorCode(), e.getMessage(), e.getCustomerMessage());
        }
    }

    public void parseDataNew() throws APIException {
        /**
         * handle error parsing
         */
        try {
            mResponseText = ResponseParser.parseResponseNew(this, mResponseText);

            /**
             * set last synch date, if not set client side
             */
            String lastSynch;
            // the date is taken only for a non-empty response. It is the current time in UTC with
            // no zone suffix and no milliseconds. saveLastSynchronisation may still skip it.
            if (mResponseText != null && !mResponseText.equals("")) {
                Date date = new Date();
                // a new formatter is made per call, so no SimpleDateFormat instance is shared
                // between threads.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                lastSynch = dateFormat.format(date);
                saveLastSynchronisation(lastSynch);
            }


            /**
             * after handle error parsing and before json processing
             */
            doJsonProcessing();
        } catch (BinderException e) {
            throw new APIException(e.getErrorCode(), e.getMessage(), e.getCustomerMessage());
        }

    }

    /**
     * persistence
     * this method will be called implicitly
     */
    public void persistDataOnSDCard() throws APIException {
        // failures to write become APIException -103.
        MyLog.i(TAG, "persist: " + localFilePath);
        try {
            writeResultStreamToFile();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            /**
             * not able to persist
             */
            throw new APIException(APIException.IO_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            throw new APIException(APIException.IO_ERROR);
        } finally {
            /**
             * release resources
             */
            try {
                resultStream.close();
                MyLog.d(TAG, "instream closed!!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * write the inputstream from side server to local file
     *
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void writeResultStreamToFile() throws FileNotFoundException, IOException {
        // MODE_PRIVATE replaces any earlier file of the same name.
        OutputStream outStream = mContext.openFileOutput(localFilePath, Context.MODE_PRIVATE);
        try {
            MyLog.d(TAG, "write to file: " + localFilePath);
            // writes the bytes kept by readResultStream; the stream itself was already drained there.
            outStream.write(mResponseBytes);
            outStream.flush();
        } finally {
            outStream.close();
        }
    }

    /**
     * request data from the local file
     * this method will be called implicitly
     */
    public void requestDataOffline() throws APIException {
        // on success mResponseText holds the file content. A missing file becomes APIException -101.
        MyLog.i(TAG, "requestDataOffline");
        try {
            MyLog.d(TAG, "read offline data from: " + localFilePath);
            resultStream = mContext.openFileInput(localFilePath);
            readResultStream();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new APIException(APIException.NO_OFFLINE_DATA);
        }
    }

    /**
     * subclasses read mParams in requestDataOnline, so parameters must be set before execute.
     */
    public void setParameters(Bundle params) {
        mParams = params;
    }

    public Bundle getParameters() {
        return mParams;
    }

    public void saveLastSynchronisation(String lastSynch) {
        // stores only for cache-backed or content commands. Commands that are online-only and not
        // content never store a date.
        if (!isOnlineRequest() || isContent()) {
            MyLog.d(TAG, "save last synch: " + lastSynch + " to " + mPreferencesKey);
            SharedPreferences.Editor edit = mPrefs.edit();
            edit.putString(mPreferencesKey, lastSynch);
            SharedPreferencesHelper.savePreferences(edit);
        }
    }

    public String getLastSynchronisation() {
        MyLog.d(TAG, "prefs: " + mPreferencesKey);
        // logs "nope" so an unset key is told apart from the stored default.
        MyLog.d(TAG, "get last sync: " + mPrefs.getString(mPreferencesKey, "nope"));
        /**
         * set default to all == 1970-10-10T12:00:00
         */
        return mPrefs.getString(mPreferencesKey, "1970-10-10T12:00:00");
    }

    /**
     * flag: connection to online / offline, true if it is content
     */
    public abstract boolean isContent();

}
