/*
 * Response entity holding a list of TextEntry items, logging at debug level both when it is
 * constructed and whenever its list is replaced.
 */
package com.cyrinor.main.entities.backend.textcontent;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.ArrayList;

public class TextContentResult extends BaseEntity {

	private ArrayList<TextEntry> mResult;
	private final static String TAG = TextContentResult.class.getName();
	
	public TextContentResult() {
		MyLog.d(TAG, "create TextContentResult object");
	}
	
	public ArrayList<TextEntry> getResult() {
		return mResult;
	}
	
	public void setResult(ArrayList<TextEntry> result) {
		// Concatenation prints the list through its toString, or "null" when none is passed.
		MyLog.d(TAG, "setResult: " + result);
		mResult = result;
	}
}
