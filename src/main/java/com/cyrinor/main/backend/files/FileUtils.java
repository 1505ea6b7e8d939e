/*
 * Keeps an in-memory map from key to FileEntry behind a lazily created single instance. fill
 * clears the map and lets loadFromSDCard replace it with the serialized copy from app-private
 * storage. It then adds the entries passed in, so new entries win over stored ones with the same
 * key. saveToSDCard writes the whole map with Java serialization to the same file name that
 * loadFromSDCard reads.
 */
package com.cyrinor.main.backend.files;

import android.content.Context;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.filecontent.FileEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {
	private static final String TAG = FileUtils.class.getName();
	private static FileUtils instance;
	/**
	 * Fixed once when the class loads, so each locale string from Utils.getLocaleString gets its
	 * own stored file.
	 */
	private static String localFilePath = "filecontent_" + Utils.getLocaleString();
	private Map<String,FileEntry> mFiles = new HashMap<String, FileEntry>();
	
	/**
	 * Returns the only instance of this class.
	 * @return FileUtils instance
	 */
	public static FileUtils getInstance(){
		if(instance == null){
			instance = new FileUtils();
		}
		return instance;
	}
	
	private FileUtils(){}
	
	public int size(){
		return mFiles.size();
	}
	
	/**
	 * Fills file entries map
	 * @param context
	 * @param content list of file entries
	 */
	public void fill(Context context, List<FileEntry> content) {
		MyLog.d(TAG, "fill");
		// Clearing first matters when loading fails: loadFromSDCard only replaces the map on
		// success, so the map then holds just the passed entries.
		mFiles.clear();
		loadFromSDCard(context);
		if(content != null){
			for(FileEntry entry : content){
				// Entries with a null key or url are skipped; a later entry with the same key
				// overwrites an earlier one.
				if(entry.getKey() != null && entry.getUrl() != null)
					mFiles.put(entry.getKey(), entry);
				}
		}
		MyLog.d(TAG, "file content filled: " + mFiles.size());
	}
	
	public void saveToSDCard(Context context) {
		MyLog.i(TAG, "Saving current file content to SD card.");
		if(Utils.isSdCardMounted()){
			ObjectOutputStream objOutput = null;
			try {
				// MODE_PRIVATE replaces any earlier file of this name in the app's own files area;
				// the write only happens when Utils.isSdCardMounted returns true.
				objOutput = new ObjectOutputStream(context.openFileOutput(localFilePath, Context.MODE_PRIVATE));
				objOutput.writeObject(mFiles);
			} catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (objOutput != null)
					try {
						objOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			MyLog.e(TAG, "No SD card mounted. Saving file content is not possible!");
		}
	}

	// load from serialized file
	@SuppressWarnings("unchecked")
	public void loadFromSDCard(Context context) {
		MyLog.i(TAG, "Loading file content from SD card.");
		if(Utils.isSdCardMounted()){
			ObjectInputStream objInput = null;
			try {
				objInput = new ObjectInputStream(context.openFileInput(localFilePath));
				// Replaces the map object itself, so anything put in before is dropped.
				mFiles = (HashMap<String,FileEntry>)objInput.readObject();
			} catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (objInput != null)
					try {
						objInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			MyLog.e(TAG, "No SD card mounted. Loading file content is not possible!");
		}
	}
	
	/**
	 * Returns the file entry belonging to the given file code.
	 * @param key file code
	 * @return file entry
	 */
	public FileEntry getFileEntry(String key){
		return mFiles.get(key);
	}

}
