package com.cyrinor.main.classes;

import android.content.SharedPreferences;

/**
 * One place where the app saves its preference edits.
 */
public class SharedPreferencesHelper {
	private static final String TAG = SharedPreferencesHelper.class.getName();

	/**
	 * Commits the editor at once, so readers right after see the new values.
	 */
	public static void savePreferences(SharedPreferences.Editor editor) {
		if (!editor.commit()) {
			MyLog.e(TAG, "preferences not saved");
		}
	}
}
