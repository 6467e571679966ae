/*
 * Data holder with string fields that describe a method, plus two boolean flags. Every accessor
 * only reads or writes its own field, with no checks or conversion.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * One method of a relax plan; carried in a Bundle.
 */
public class DesSolutionDetail implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String solutionCode;
	private String methodCode;
	private String name;
	/**
	 * serviceCode, like solutionCode and methodCode, is a plain string that this class never
	 * compares or parses.
	 */
	private String serviceCode;
	private String desc;
	/**
	 * Held as given, with no prefix added and no trimming here.
	 */
	private String imagePath;
	private String id;
	private String status;
	private String type;
	/**
	 * Kept as a string, unlike checked and read, which are booleans that start false.
	 */
	private String isCollected;
	private boolean checked;
	private boolean read;

	public String getSolutionCode() {
		return solutionCode;
	}
	public void setSolutionCode(String solutionCode) {
		this.solutionCode = solutionCode;
	}
	public String getMethodCode() {
		return methodCode;
	}
	public void setMethodCode(String methodCode) {
		this.methodCode = methodCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIsCollected() {
		return isCollected;
	}
	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
}
