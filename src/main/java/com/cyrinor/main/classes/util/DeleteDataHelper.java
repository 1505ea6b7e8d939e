/*
 * Deletes the user's account on the backend and, on success, wipes local state. startDelete shows
 * a progress dialog and sends the request with mDeleteCallback. Its success path resets
 * preferences, deletes the transaction-history cache, removes favorites, refreshes widgets and
 * restarts the app. startDeleteWholeData sends the same request without a dialog through
 * mDeleteWholeCallback, which clears both cache directories instead and does not restart. Both
 * callbacks use the Context stored by the start method, so one must be called first, and they
 * report to the listener set with setCallback and by a toast.
 */
package com.cyrinor.main.classes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.peaches.commands.GetTransactionHistoryCommand;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.favorites.FavoriteUtils;
import com.cyrinor.main.entities.backend.profile.deleteObiAccountResponse;
import com.cyrinor.main.gui.all.dialog.CommitSafeDialogFragment;
import com.cyrinor.main.gui.all.dialog.ProgressFragmentDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteDataHelper {
	private static final String TAG = DeleteDataHelper.class.getName();
	private FragmentActivity mActivity;
	private SharedPreferences mPrefs;
	private OnDeleteData mCallback;
	/**
	 * Set only by the start methods; if clearAllCache is called before either, it finds this null,
	 * and the resulting exception is caught and logged there.
	 */
	private Context context;

	public DeleteDataHelper(FragmentActivity activity) {
		mActivity = activity;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}
	
	/**
	 * Handles startDelete's request: every path dismisses the progress dialog first, and only then
	 * do the listener and the toast get the outcome.
	 */
	private ContentCallback<deleteObiAccountResponse> mDeleteCallback = new ContentCallback<deleteObiAccountResponse>() {
		@Override
		public void onError(APIException error) {
			deleteProgress();
			showDeleteResult(false);
			if (mCallback != null) {
				mCallback.dataDeleteComplete(false);
			}
		}

		@Override
		public void onDataLoaded(String requestId, deleteObiAccountResponse deleteObiAccountResponse) {
			deleteProgress();
			boolean success = false;
			if (deleteObiAccountResponse != null) {
				// status code 0 means success
				if (deleteObiAccountResponse.getStatusCodeNumeric() == Constants.STATUS_OK) {
					success = true;
				}
			}
			if (mCallback != null) {
				mCallback.dataDeleteComplete(success);
			}
			if (success) {
				deletePreferencesData();
				clearLocalCache();
				Utils.updateWidgets(context);		
				// Copied because removeFavorite changes the live list from getFavorites, and
				// iterating that list directly would throw ConcurrentModificationException; each
				// removal rewrites the favorites file.
				List<Favorite> list = new ArrayList<Favorite>(FavoriteUtils.getInstance(context).getFavorites());
				for (Favorite fav: list){
					FavoriteUtils.getInstance(context).removeFavorite(fav);
				}
				Utils.restartApp(context);
			}
			// A response without status 0 (or none at all) gets the failure text.
			showDeleteResult(success);
		}
	};
	
	/**
	 * Toasts the "deleted" text on success and the failure text otherwise, on the UI thread.
	 */
	private void showDeleteResult(final boolean deleted) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, StringUtil.getInstance().getString(deleted ? "app_5_dataDeleted" : "app_5_dataDeleteFailed"), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Handles startDeleteWholeData, which shows no dialog, so no dismissal happens here.
	 */
	private ContentCallback<deleteObiAccountResponse> mDeleteWholeCallback = new ContentCallback<deleteObiAccountResponse>() {
		@Override
		public void onError(APIException error) {
			showDeleteResult(false);
			if (mCallback != null) {
				mCallback.wholeDataDeleteComplete(false);
			}
		}

		@Override
		public void onDataLoaded(String requestId, deleteObiAccountResponse deleteObiAccountResponse) {
			boolean success = false;
			if (deleteObiAccountResponse != null) {
				// status code 0 means success
				if (deleteObiAccountResponse.getStatusCodeNumeric() == Constants.STATUS_OK) {
					success = true;
				}
			}
			// Unlike mDeleteCallback, the listener is called after local data is wiped. A response
			// without status 0 is passed on as a failure.
			if (success) {
				deletePreferencesData();
				// Removes the SD-card cache directory and the app cache directory, rather than the
				// single file that clearLocalCache deletes.
				clearAllCache();
				List<Favorite> list = new ArrayList<Favorite>(FavoriteUtils.getInstance(context).getFavorites());
				for (Favorite fav: list){
					FavoriteUtils.getInstance(context).removeFavorite(fav);
				}
				Utils.updateWidgets(context);
			}
			if (mCallback != null) {
				mCallback.wholeDataDeleteComplete(success);
			}
			showDeleteResult(success);
		}
	};
	
	/**
	 * Execute deletion call
	 * @param msisdn
	 */
	public void startDelete(String msisdn, Context c){
		context = c;
		showProgress();
		// Profile id and token come from the global preferences file and fall back to empty
		// strings when unset.
		SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences(Constants.PREF_GLOBAL, Context.MODE_PRIVATE);
		ContentManager.getInstance().deleteObiAccount(mDeleteCallback, msisdn,
				prefs.getString(Constants.PREFS_PROFILE_ID, ""),
				prefs.getString(Constants.PREFS_PROFILE_TOKEN, ""));
	}
	
	/**
	 * Execute deletion of whole data
	 * @param msisdn
	 */
	public void startDeleteWholeData(String msisdn, Context c){
		context = c;
		SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences(Constants.PREF_GLOBAL, Context.MODE_PRIVATE);
		ContentManager.getInstance().deleteObiAccount(mDeleteWholeCallback, msisdn,
				prefs.getString(Constants.PREFS_PROFILE_ID, ""),
				prefs.getString(Constants.PREFS_PROFILE_TOKEN, ""));
	}

	/**
	 * delete Cache Files in internal Storage
	 */
	public void clearLocalCache(){
		// The file name is the command's simple class name plus the locale string, e.g.
		// GetTransactionHistoryCommand_de for a locale string of de.
		removeCachedFile(GetTransactionHistoryCommand.class.getSimpleName() + "_" + Utils.getLocaleString());
	}
	
	private void removeCachedFile(String filename){
		File file = new File(mActivity.getFilesDir(), filename);
		// A missing file makes delete return false, which is ignored.
		file.delete();
	}
	
	/**
	 * delete Cache Files in internal Storage and SD Card
	 */
	public void clearAllCache(){
		if (Utils.isSdCardMounted()){
			// delete cached files in sd card
			File dirCache = new File(Constants.CACHE_PATH);
			if (dirCache != null && dirCache.isDirectory()){
				deleteDir(dirCache);
			}
		}
		// delete cached files in internal storage
		File dir;
		try {
			// deleteDir removes the cache directory itself, not only its contents.
			dir = context.getCacheDir();
			if (dir!= null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
			MyLog.e(TAG, "ERROR GET FILE DIR");
		}
	}
	
	/**
	 * Delete directory or file recursively.
	 * @param dir
	 * @return true if everything was deleted
	 */
	private boolean deleteDir(File dir) {
		// Depth-first: children go before their parent because File.delete fails on a non-empty
		// directory. The first failure stops the walk and returns false, leaving later entries in
		// place. A plain file skips the loop and is deleted directly.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * delete all data from prefs files
	 */
	public void deletePreferencesData(){

		// Read before clear below; the installation id and last app version are written back
		// afterwards.
		String currentInstallationId = mPrefs.getString(
				Constants.PREFS_INSTALLATION_ID, "");
		boolean lastFirstStart = mPrefs.getBoolean(
				Constants.PREFS_FIRST_START, true);
		Long lastBootTime = mPrefs.getLong(
				Constants.PREFS_LAST_BOOT, 0L);
		Long lastBootUpdateDialogTime = mPrefs.getLong(Constants.PREFS_LAST_REBOOT_DIALOG_SHOWN, 0L);
		String lastClientVersion = mPrefs.getString(
				Constants.PREFS_LAST_APP_VERSION, "");
		String lastInfoDialogVersion = mPrefs.getString(
				Constants.PREFS_INFO_DIALOG_LAST_VERSION, "");
		long firstStartInMillis = mPrefs.getLong(
				Constants.PREFS_FIRST_START_IN_MILLIS, 0L);

		SharedPreferences.Editor editor = mPrefs.edit();
		// The editor is committed empty first and then reused for the restored values, which
		// savePreferences persists.
		editor.clear();
		editor.commit();
		
		// restore
		editor.putString(Constants.PREFS_INSTALLATION_ID, currentInstallationId);
		editor.putString(Constants.PREFS_LAST_APP_VERSION, lastClientVersion);
		
		// PayPal data is not remembered after deletion
		boolean savePayPalData = mPrefs.getBoolean(Constants.PREFS_USE_STORED_PAYPAL_DATA, false);
		MyLog.d(TAG, "remember paypal data: " + savePayPalData);
		editor.putBoolean(Constants.PREFS_USE_STORED_PAYPAL_DATA, false);		
		SharedPreferencesHelper.savePreferences(editor);
		
		BalanceHelper.reset();
		
		// clear global preferences
		editor = mActivity.getApplicationContext().getSharedPreferences(Constants.PREF_GLOBAL, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		
		// set global preferences
		editor = mActivity.getApplicationContext().getSharedPreferences(Constants.PREF_GLOBAL, Context.MODE_PRIVATE).edit();
		editor.putBoolean(Constants.PREFS_FIRST_START_AFTER_REBOOT, true);
		editor.putBoolean(Constants.PREFS_TOPUP_POSSIBLE, false);
		SharedPreferencesHelper.savePreferences(editor);
		
		MyLog.d(TAG, "asdf: "+mPrefs.getString("GetSupportedProductsCommand_de", ""));
	}
	
	/**
	 * Any existing progressDialog is removed in the same transaction that show commits, so only
	 * one is displayed. An IllegalStateException, such as after the activity saved its state, is
	 * logged instead of thrown.
	 */
	private void showProgress(){
		try {
			FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
			if (fragmentManager != null) {
				CommitSafeDialogFragment newFragment = ProgressFragmentDialog.newInstance();
				FragmentTransaction tr = fragmentManager.beginTransaction();
				CommitSafeDialogFragment tPrev = (CommitSafeDialogFragment) fragmentManager.findFragmentByTag("progressDialog");
				if (tPrev != null) {
					tr.remove(tPrev);
				}
				newFragment.show(tr, "progressDialog");
			} else {
				MyLog.d(TAG, "fragmentManager is null - do not open dialog");
			}
		} catch (IllegalStateException e) {
			MyLog.e(TAG, e.getMessage());
		}
	}
	/**
	 * Looks up the dialog by the tag showProgress used and commits only when one is found.
	 */
	private void deleteProgress() {
		try {
			FragmentManager fragmentManager = mActivity.getSupportFragmentManager();

			if (fragmentManager != null) {
				FragmentTransaction tr = fragmentManager.beginTransaction();
				CommitSafeDialogFragment tPrev = (CommitSafeDialogFragment) fragmentManager .findFragmentByTag("progressDialog");
				if (tPrev != null) {
					MyLog.d(TAG, "dialog removed");
					tr.remove(tPrev);
					tr.commit();
				} else {
					MyLog.d(TAG, "dialog cannot be removed");
				}
			}
		} catch (IllegalStateException e) {
			MyLog.e(TAG, e.getMessage());
		}
	}

	public OnDeleteData getCallback() {
		return mCallback;
	}

	public void setCallback(OnDeleteData mCallback) {
		this.mCallback = mCallback;
	}
	   
    /**
     * dataDeleteComplete reports the startDelete flow and wholeDataDeleteComplete the
     * startDeleteWholeData flow; success is true only for a non-null response with STATUS_OK.
     */
    public interface OnDeleteData {
        void dataDeleteComplete(final boolean success);
        void wholeDataDeleteComplete(final Boolean success);
    }
}
