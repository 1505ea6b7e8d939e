/*
 * Groups the text, image and file content results into one object; each part stays null until its
 * setter is called, so a caller may find any mix of the three filled.
 */
package com.cyrinor.main.entities.backend.content;

import com.cyrinor.main.entities.backend.BaseEntity;
import com.cyrinor.main.entities.backend.filecontent.FileContentResult;
import com.cyrinor.main.entities.backend.imagecontent.ImageContentResult;
import com.cyrinor.main.entities.backend.textcontent.TextContentResult;

public class ContentResult extends BaseEntity {

	private TextContentResult textContentResult;
	private ImageContentResult imageContentResult;
	private FileContentResult fileContentResult;
	
	public ContentResult() {
	}
	/**
	 * Returns this same instance, not a copy, so code asking for the result gets the whole
	 * container with all three parts and sees later changes to it.
	 */
	public ContentResult getResult() {
		return this;
	}
	
	public TextContentResult getTextContentResult() {
		return textContentResult;
	}
	public void setTextContentResult(TextContentResult textContentResult) {
		this.textContentResult = textContentResult;
	}
	public ImageContentResult getImageContentResult() {
		return imageContentResult;
	}
	public void setImageContentResult(
			ImageContentResult imageContentResult) {
		this.imageContentResult = imageContentResult;
	}
	public FileContentResult getFileContentResult() {
		return fileContentResult;
	}
	public void setFileContentResult(
			FileContentResult fileContentResult) {
		this.fileContentResult = fileContentResult;
	}
}
