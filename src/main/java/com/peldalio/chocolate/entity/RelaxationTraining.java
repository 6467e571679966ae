/*
 * Plain serializable holder for one relax tool's texts and media references. It has no logic:
 * every field is a string with a getter and a setter, and a null field means the source JSON did
 * not supply it.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * One relax tool from ExerciseList.json and its <code>.json; carried in a Bundle.
 */
public class RelaxationTraining implements Serializable {
	/**
	 * A fixed serialVersionUID lets a serialized copy be read back after the class is rebuilt, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The tool's identity; other code builds keys from it, such as code + "relaxToolIsNew" for the
	 * flag marking a tool not yet opened.
	 */
	private String code;
	private String name;
	private String title;
	private String description;
	private String coverImage;
	private String detailDescription;
	private String detailCoverImage;
	private String backGroundImage;
	private String contentAudio;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	public String getDetailDescription() {
		return detailDescription;
	}
	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}
	public String getDetailCoverImage() {
		return detailCoverImage;
	}
	public void setDetailCoverImage(String detailCoverImage) {
		this.detailCoverImage = detailCoverImage;
	}
	public String getBackGroundImage() {
		return backGroundImage;
	}
	public void setBackGroundImage(String backGroundImage) {
		this.backGroundImage = backGroundImage;
	}
	public String getContentAudio() {
		return contentAudio;
	}
	public void setContentAudio(String contentAudio) {
		this.contentAudio = contentAudio;
	}
}
