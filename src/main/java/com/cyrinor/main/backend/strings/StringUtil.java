/*
 * Holds one process-wide map from lowercased text keys to display strings. fillStrings builds it
 * from a locally stored copy plus server entries, and getString reads it. saveOnSDCard and
 * loadFromSDCard serialize the whole map to one private app file, so saving after a fill lets a
 * later fill start from the stored texts.
 */
package com.cyrinor.main.backend.strings;

import android.content.Context;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.textcontent.TextEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class StringUtil {

	private static final String TAG = StringUtil.class.getName();

	private static StringUtil instance = null;

	/**
	 * Built once when the class loads, so the file name keeps the locale that was current then,
	 * even if the locale changes later.
	 */
	private static String localFilePath = "textcontent_" + Utils.getLocaleString();
	
	private HashMap<String, String> mStringMap;

	private StringUtil(){
		mStringMap = new HashMap<String, String>();
	}
	
	public boolean isFilled() {
		return mStringMap.size() > 0;
	}
	
	/**
	 * Created on the first call and returned unchanged afterwards, so the map lives as long as the
	 * process.
	 */
	public static StringUtil getInstance() {

		if (instance == null){
			instance = new StringUtil();
		}
		return instance;
	}

	/**
	 * The identifier is lowercased for lookup, so "Foo.Bar" finds the entry stored as "foo.bar". A
	 * missing entry returns the identifier itself, and an entry whose text contains the
	 * original-case identifier, such as "see Foo.Bar", returns an empty string.
	 */
	public String getString(String identifier) {
		String result = mStringMap.get(identifier.toLowerCase());
		if(result != null) {
			if (result.contains(identifier)) {
				result = "";
			}
		}
		return (result == null ? identifier : result);
	}
	
	public String getStringForProductGroup(String productGroupName, String identifier) {
		return getString("productgroup." + productGroupName + "." + identifier);
	}

	public void fillStrings(Context ctx, ArrayList<TextEntry> stringData) {
		
		mStringMap.clear();
		
		// A successful read swaps in the stored map, so the clear only sets the starting content
		// when the read fails. Entries added next override stored texts that have the same
		// lowercased key.
		loadFromSDCard(ctx);
		
		if (stringData != null) {
			for (TextEntry e : stringData) {
				if (e != null && e.getKey() != null && e.getText() != null) {
					mStringMap.put(e.getKey().toLowerCase(), e.getText());
				}
			}
		}
	}

	public void loadFromSDCard(Context ctx) {
		MyLog.i(TAG, "Loading texts from SD card.");
		if (Utils.isSdCardMounted()) {
			ObjectInputStream in = null;
			// Failures are printed and leave the map as it was; the mounted check only decides
			// whether Context.openFileInput is attempted.
			try {
				in = new ObjectInputStream(ctx.openFileInput(localFilePath));

				mStringMap = (HashMap<String, String>) in.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

		} else {
			MyLog.e(TAG, "No SD card mounted. Loading strings is not possible!");

		}
	}

	public void saveOnSDCard(Context ctx) {
		MyLog.i(TAG, "Saving current texts on SD card.");
		if (Utils.isSdCardMounted()) {
			ObjectOutputStream out = null;
			try {

				out = new ObjectOutputStream(ctx.openFileOutput(localFilePath, Context.MODE_PRIVATE));

				out.writeObject(mStringMap);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

		} else {
			MyLog.e(TAG, "No SD card mounted. Saving strings is not possible!");

		}

	}
}
