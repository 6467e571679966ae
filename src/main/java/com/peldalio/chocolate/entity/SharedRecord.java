/*
 * Plain holder for one shared record: requester and service codes, usage record id, time, share
 * type and content. All of them are strings with getters and setters. Unlike most entities here,
 * it does not implement Serializable.
 */
package com.peldalio.chocolate.entity;

public class SharedRecord {

	private String requesterCode;
	private String serviceCode;
	private String usageRecordId;
	/**
	 * Stored as a free string, with no format checked.
	 */
	private String time;
	private String shareType;
	private String content;
	
	public String getRequesterCode() {
		return requesterCode;
	}
	public void setRequesterCode(String requesterCode) {
		this.requesterCode = requesterCode;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public String getUsageRecordId() {
		return usageRecordId;
	}
	public void setUsageRecordId(String usageRecordId) {
		this.usageRecordId = usageRecordId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getShareType() {
		return shareType;
	}
	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
