/*
 * Plain holder of four string fields with getters and setters; score and time are kept as text, so
 * no number or date parsing happens here.
 */
package com.peldalio.chocolate.entity;

/**
 * One row of the chocolate bean history.
 */
public class ChocolateBeanHistory {
	private String id;
	private String operate;
	private String time;
	private String score;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
