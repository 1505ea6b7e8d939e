/*
 * Describes one file by key, URL and MIME type, all null until set; being Serializable, an entry
 * can pass through Java serialization with all three strings.
 */
package com.cyrinor.main.entities.backend.filecontent;

import java.io.Serializable;

public class FileEntry implements Serializable {
	private static final long serialVersionUID = -7121836097891151291L;

	private String mKey;
	private String mUrl;
	private String mMimeType;

	public String getKey() {
		return mKey;
	}
	public String getUrl() {
		return mUrl;
	}
	public String getMimeType() {
		return mMimeType;
	}
	public void setKey(String key) {
		this.mKey = key;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public void setMimeType(String mimeType) {
		this.mMimeType = mimeType;
	}
}
