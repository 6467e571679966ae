/*
 * Holds one test question as plain serializable state: its name, its seq, the AnswerInfo choices
 * offered and, once answered, what was chosen. Every value is a string, so any numeric use of seq
 * or value needs parsing by the caller.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One test question; value and result hold the chosen answer's value and code.
 */
public class QuestionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String seq;
	/**
	 * Serializing the question also serializes this list, so the list and every AnswerInfo in it
	 * must be serializable as well.
	 */
	private List<AnswerInfo> answers;
	private String value;
	private String result;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public List<AnswerInfo> getAnswers() {
		return answers;
	}
	public void setAnswers(List<AnswerInfo> answers) {
		this.answers = answers;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
