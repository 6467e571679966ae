/*
 * Plain holder of a user's puzzle picture: ids, piece counts and patches, update time, path,
 * explanation and name, all held as strings.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * One puzzle picture of the user; carried in a Bundle.
 */
public class MyPicture implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pictureId;
	/**
	 * The counts are kept as text, and nothing here converts or checks them.
	 */
	private String lostCount;
	private String lostPatch;
	private String fixedCount;
	private String fixedPatch;
	/**
	 * PuzzlePicturesAdapter shows only the first ten characters of this value when it has at least
	 * ten.
	 */
	private String updateTime;
	private String spiltDef;
	/**
	 * PuzzlePicturesAdapter drops the first character of this path before appending it to the
	 * image server address.
	 */
	private String url;
	private String explain;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Some fields have only setters in this class.
	 */
	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}
	public void setLostCount(String lostCount) {
		this.lostCount = lostCount;
	}
	public void setLostPatch(String lostPatch) {
		this.lostPatch = lostPatch;
	}
	public void setFixedCount(String fixedCount) {
		this.fixedCount = fixedCount;
	}
	public void setFixedPatch(String fixedPatch) {
		this.fixedPatch = fixedPatch;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setSpiltDef(String spiltDef) {
		this.spiltDef = spiltDef;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
