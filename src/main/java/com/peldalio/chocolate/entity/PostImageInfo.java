/*
 * Two string fields, imageId and fixPosition, stored and returned as given; no position format is
 * checked here.
 */
package com.peldalio.chocolate.entity;

/**
 * A fixed puzzle piece queued offline; mapped by Gson.
 */
public class PostImageInfo {
	private String imageId;
	private String fixPosition;

	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getFixPosition() {
		return fixPosition;
	}
	public void setFixPosition(String fixPosition) {
		this.fixPosition = fixPosition;
	}
}
