/*
 * Plain holder of one article: text fields, two android.net.Uri values for the image and the
 * content, and an int collected flag. Each field has a getter and a setter that store the value as
 * given.
 */
package com.peldalio.chocolate.entity;

import android.net.Uri;

/**
 * One article of the daily posts.
 */
public class PostDaily {
	private String id;
	private String title;
	private Uri image;
	private Uri uri;
	/**
	 * This is an int here, while DesSolutionDetail keeps a field of the same name as a String.
	 */
	private int isCollected;
	/**
	 * time and createTime are separate strings, and neither is derived from the other here.
	 */
	private String time;
	private String description;
	private String createTime;
	private String postId;
	private String mediaType;
	/**
	 * Kept as text; nothing here parses it.
	 */
	private String readCount;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Uri getImage() {
		return image;
	}
	public void setImage(Uri image) {
		this.image = image;
	}
	public Uri getUri() {
		return uri;
	}
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	public int getIsCollected() {
		return isCollected;
	}
	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public String getReadCount() {
		return readCount;
	}
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
}
