/*
 * Describes one item inside a usage record: its code, the owning record id, title, content, start
 * and end times and a sender code. Only code is readable; the rest is written through setters or
 * by Gson.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * One item of a usage record; mapped by Gson, so the field names are the JSON keys.
 */
public class UsageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	/**
	 * Being an int, it stays 0 when Gson maps JSON that has no recordId.
	 */
	private int recordId;
	private String title;
	private String content;
	private String startTime;
	private String endTime;
	private String senderCode;

	public String getCode() {
		return code;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setSenderCode(String senderCode) {
		this.senderCode = senderCode;
	}
}
