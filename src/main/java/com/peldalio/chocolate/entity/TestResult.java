package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * The result of a test record.
 */
public class TestResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String recordId;
	private String content;
	private String value;
	private String averageVaule;
	private String status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getAverageVaule() {
		return averageVaule;
	}
	public void setAverageVaule(String averageVaule) {
		this.averageVaule = averageVaule;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
