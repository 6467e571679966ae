/*
 * One type serves two shapes: a test definition with its questions, and a history entry with a
 * receive time and a TestResult. Fields that a shape does not use stay null, or false in the case
 * of first.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A test from TestingService.json, or one entry of the test history; carried in a Bundle.
 */
public class HeartTest implements Serializable {
	/**
	 * Serializing the object also serializes questions and result, so QuestionInfo and TestResult
	 * must be Serializable for serialization to succeed.
	 */
	private static final long serialVersionUID = 1L;
	private String seq;
	private String name;
	private String code;
	private String description;
	private String image;
	/**
	 * Null until set; the getter returns the stored list itself, so changes made to it change this
	 * test.
	 */
	private List<QuestionInfo> questions;
	private boolean first;
	/**
	 * Held as text; nothing here parses it.
	 */
	private String count;
	private String requesterCode;
	private String serviceCode;
	private String value;
	private String resultId;
	private String gainedPoints;
	/**
	 * TestHistoryAdapter shows only the first ten characters of this value.
	 */
	private String receiveTime;
	private String encrypted;
	private String isRead;
	private String status;
	/**
	 * May stay null, in which case TestHistoryAdapter blanks the score and result.
	 */
	private TestResult result;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public List<QuestionInfo> getQuestions() {
		return questions;
	}
	public void setQuestions(List<QuestionInfo> questions) {
		this.questions = questions;
	}
	public boolean isFirst() {
		return first;
	}
	public void setFirst(boolean first) {
		this.first = first;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	/**
	 * Several values, from requesterCode on, have setters but no getters in this class.
	 */
	public void setRequesterCode(String requesterCode) {
		this.requesterCode = requesterCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getResultId() {
		return resultId;
	}
	public void setResultId(String resultId) {
		this.resultId = resultId;
	}
	public void setGainedPoints(String gainedPoints) {
		this.gainedPoints = gainedPoints;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public TestResult getResult() {
		return result;
	}
	public void setResult(TestResult result) {
		this.result = result;
	}
}
