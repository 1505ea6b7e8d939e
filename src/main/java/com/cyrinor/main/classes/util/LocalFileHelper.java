package com.cyrinor.main.classes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.entities.backend.textcontent.TextEntry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Puts the app's default content where the content stores read it.
 */
public class LocalFileHelper {
	private static final String TAG = LocalFileHelper.class.getName();

	/**
	 * Asset with the texts of the screens shown before the first download (key=text).
	 */
	private static final String DEFAULT_TEXTS = "default_texts.properties";

	/**
	 * On the first start only: stores the default texts through StringUtil, so they are there
	 * before any download. Downloaded texts later replace them.
	 */
	public void copyFilesAtFirstStart(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!prefs.getBoolean(Constants.PREFS_FIRST_START, true)) {
			return;
		}
		MyLog.d(TAG, "first start: copy default texts");
		try {
			Properties texts = new Properties();
			Reader reader = new InputStreamReader(context.getAssets().open(DEFAULT_TEXTS), "UTF-8");
			texts.load(reader);
			reader.close();

			ArrayList<TextEntry> entries = new ArrayList<TextEntry>();
			for (String key : texts.stringPropertyNames()) {
				TextEntry entry = new TextEntry();
				entry.setKey(key);
				entry.setText(texts.getProperty(key));
				entries.add(entry);
			}
			StringUtil.getInstance().fillStrings(context, entries);
			StringUtil.getInstance().saveOnSDCard(context);

			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(Constants.PREFS_FIRST_START, false);
			SharedPreferencesHelper.savePreferences(edit);
		} catch (IOException e) {
			MyLog.e(TAG, "default texts not copied", e);
		}
	}
}
