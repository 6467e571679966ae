/*
 * Serializable pair of an operate string and a Bean string. One constructor is empty and one sets
 * both.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

public class ChocolateBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -3286959573081617064L;
	private String operate;
	private String Bean;
	
	public ChocolateBean()
	{}
	public ChocolateBean(String operate, String bean) {
		super();
		this.operate = operate;
		Bean = bean;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getBean() {
		return Bean;
	}
	public void setBean(String bean) {
		Bean = bean;
	}
}
