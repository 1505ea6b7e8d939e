/*
 * Wraps a list of image entries and writes a debug log line each time an instance is created.
 */
package com.cyrinor.main.entities.backend.imagecontent;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

public class ImageContentResult extends BaseEntity {

	private static final String TAG = ImageContentResult.class.getName();
	
	private ArrayList<ImageEntry> mResult;
	
	public ImageContentResult() {
		MyLog.d(TAG, "create ImageContentResult object");
	}

	public ArrayList<ImageEntry> getResult() {
		return mResult;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show through getResult.
	 */
	public void setResult(ArrayList<ImageEntry> result) {
		this.mResult = result;
	}
}
