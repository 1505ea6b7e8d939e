/*
 * Text record pairing a key and locale with its text; no lookup or validation happens here, so any
 * field may be null.
 */
package com.cyrinor.main.entities.backend.textcontent;

public class TextEntry {

	private String mKey;
	private String mLocale;
	private String mText;
	
	public String getKey() {
		return mKey;
	}
	public void setKey(String key) {
		this.mKey = key;
	}
	public String getLocale() {
		return mLocale;
	}
	public void setLocale(String locale) {
		this.mLocale = locale;
	}
	public String getText() {
		return mText;
	}
	public void setText(String text) {
		this.mText = text;
	}	
	
}
