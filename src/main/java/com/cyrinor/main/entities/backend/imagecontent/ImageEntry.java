/*
 * Describes one image by key and source URL, plus a link URL and link target that stay null unless
 * set; being Serializable, all four strings travel with it through Java serialization.
 */
package com.cyrinor.main.entities.backend.imagecontent;

import java.io.Serializable;

public class ImageEntry implements Serializable {
	private static final long serialVersionUID = -2624937072421812537L;

	private String mKey;
	private String mUrl;
	/**
	 * Separate from mUrl, so the image source and the link destination are kept apart.
	 */
	private String mLinkUrl;
	private String mLinkUrlTarget;

	public void setKey(String key) {
		this.mKey = key;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public void setLinkUrl(String linkUrl) {
		this.mLinkUrl = linkUrl;
	}
	public void setLinkUrlTarget(String linkUrlTarget) {
		this.mLinkUrlTarget = linkUrlTarget;
	}

	public String getKey() {
		return mKey;
	}
	public String getUrl() {
		return mUrl;
	}
	public String getLinkUrl() {
		return mLinkUrl;
	}
	public String getLinkUrlTarget() {
		return mLinkUrlTarget;
	}
}
