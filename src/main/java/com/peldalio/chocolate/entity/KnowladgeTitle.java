/*
 * Public-field record with a code, name, level, content and seq.
 */
package com.peldalio.chocolate.entity;

public class KnowladgeTitle {
	public String code;
	public String name;
	public int level;
	public String content;
	public int seq;
}
