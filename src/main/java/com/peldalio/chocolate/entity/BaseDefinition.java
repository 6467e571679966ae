/*
 * Serializable fields shared by ServiceDefinition and ServiceItem, such as code, name and images.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

public abstract class BaseDefinition implements Serializable {
	public String code;
	public String name;
	public String title;
	public String description;
	public int seq; // 在列表中的顺序
	public String coverImage;
	public String backGroundImage;
	public String contentAudio;
}
