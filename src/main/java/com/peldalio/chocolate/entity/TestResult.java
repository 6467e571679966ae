/*
 * Serializable record of one test record's result. Only content and value can be read back; id,
 * recordId, averageVaule and status have setters but no getters.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * The result of a test record.
 */
public class TestResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Ties the result to its test record by id, held as a string.
	 */
	private String recordId;
	private String content;
	private String value;
	private String averageVaule;
	private String status;

	public void setId(String id) {
		this.id = id;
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
	public void setAverageVaule(String averageVaule) {
		this.averageVaule = averageVaule;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
