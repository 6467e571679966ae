/*
 * Carries a test's code and its taker count. Only code and count can be read back; id, updateTime
 * and status have setters alone.
 */
package com.peldalio.chocolate.entity;

/**
 * How many people took a test (testing/statistics).
 */
public class TestCount {
	private String id;
	private String code;
	/**
	 * Kept as a string, so callers must parse it before doing arithmetic.
	 */
	private String count;
	private String updateTime;
	private String status;

	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
