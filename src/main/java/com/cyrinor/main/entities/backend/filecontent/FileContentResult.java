/*
 * Wraps a list of file entries and writes a debug log line each time an instance is created.
 */
package com.cyrinor.main.entities.backend.filecontent;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

public class FileContentResult extends BaseEntity {

	private static final String TAG = FileContentResult.class.getName();
	
	private ArrayList<FileEntry> mResult;
	
	public FileContentResult() {
		MyLog.d(TAG, "create ImageContentResult object");
	}

	public ArrayList<FileEntry> getResult() {
		return mResult;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show through getResult.
	 */
	public void setResult(ArrayList<FileEntry> result) {
		this.mResult = result;
	}
}
