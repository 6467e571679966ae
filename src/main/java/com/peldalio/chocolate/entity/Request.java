/*
 * Mutable holder for one stored offline request: an int row id, plus code, type, parameter, time
 * and rank, all kept as strings with no parsing or checks.
 */
package com.peldalio.chocolate.entity;

/**
 * One row of the offline request table JV_REQUEST.
 */
public class Request {
	/**
	 * A new instance has 0 here until setId is called.
	 */
	private int id;
	private String code;
	private String type;
	private String parameter;
	private String time;
	private String rank;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
}
