/*
 * Serializable record of one service usage. It holds requester and responder codes, the service
 * both as a code and as a ServiceDefinition, start and end times, content, items, and a result
 * kept both as an id and as a UsageResult. It extends BaseInstance. Its accessors read and write
 * fields directly, with no checks.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;
import java.util.List;

public class UsageRecord extends BaseInstance implements Serializable{
	private String requesterCode;
	private String responserCode;
	/**
	 * Points are a string here, so they must be parsed before any arithmetic.
	 */
	private String gainedPoints;
	private String serviceCode;
	/**
	 * Kept apart from serviceCode, so the two can disagree if only one is set.
	 */
	private ServiceDefinition service;
	private String code;
	private String startTime;
	private String endTime;
	private String title;
	private String content;
	private String contentType;
	private List<UsageItem> items;
	/**
	 * resultId and result are set through separate setters, and nothing keeps them in step.
	 */
	private int resultId;
	private int value;
	private UsageResult result;

	/**
	 * The encrypted flag is an int stored and returned unchanged. This class gives its values no
	 * meaning.
	 */
	public int getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(int encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * Declared after its accessors, which Java allows. It defaults to 0 until set.
	 */
	private int encrypted;

	public String getGainedPoints() {
		return gainedPoints;
	}

	public void setGainedPoints(String gainedPoints) {
		this.gainedPoints = gainedPoints;
	}

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getContent() {
		return content;
	}
	public String getEndTime() {
		return endTime;
	}
	public List<UsageItem> getItems() {
		return items;
	}
	public UsageResult getResult() {
		return result;
	}
	public int getResultId() {
		return resultId;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setItems(List<UsageItem> items) {
		this.items = items;
	}
	public void setResult(UsageResult result) {
		this.result = result;
	}
	public void setResultId(int resultId) {
		this.resultId = resultId;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public ServiceDefinition getService() {
		return service;
	}
	public void setService(ServiceDefinition service) {
		this.service = service;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRequesterCode() {
		return requesterCode;
	}
	public void setRequesterCode(String requesterCode) {
		this.requesterCode = requesterCode;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getResponserCode() {
		return responserCode;
	}
	public void setResponserCode(String responserCode) {
		this.responserCode = responserCode;
	}
	/**
	 * Lists every field declared here except encrypted, and nothing from BaseInstance. Nested
	 * service, items and result print through their own toString.
	 */
	@Override
	public String toString() {
		return "UsageRecord [requesterCode=" + requesterCode
				+ ", responserCode=" + responserCode + ", gainedPoints="
				+ gainedPoints + ", serviceCode=" + serviceCode + ", service="
				+ service + ", code=" + code + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", title=" + title + ", content="
				+ content + ", contentType=" + contentType + ", items="
				+ items + ", resultId=" + resultId + ", value=" + value
				+ ", result=" + result + "]";
	}

	
}
