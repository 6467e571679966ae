/*
 * Input kinds as plain string constants. Compare them with equals, not ==, when matching stored
 * values.
 */
package com.peldalio.chocolate.entity;

public class InputType {
	public static final String READONLY = "readonly";
	public static final String TEXT = "text";
	public static final String BOOL = "bool";
	public static final String CHOICE = "choice";
	public static final String AUDIO = "audio";
	public static final String VIDEO = "video";
	public static final String CHOICE_OR_TEXT = "choice_or_text";
}
