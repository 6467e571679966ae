/*
 * Holds answer data plus one mutable check flag; the flag starts false and is the only field that
 * can change after construction.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * One answer option: the letter shown, the text shown, the value posted and the server field code.
 */
public class AnswerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contentCode;
	private String content;
	private String value;
	private String code;
	/**
	 * Selection state; InterestGridViewAdapter draws a cell as selected when this is true.
	 */
	private boolean check;

	public AnswerInfo(String contentCode, String content, String value, String code) {
		this.contentCode = contentCode;
		this.content = content;
		this.value = value;
		this.code = code;
	}

	public String getContentCode() {
		return contentCode;
	}
	public String getContent() {
		return content;
	}
	public String getValue() {
		return value;
	}
	public String getCode() {
		return code;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
