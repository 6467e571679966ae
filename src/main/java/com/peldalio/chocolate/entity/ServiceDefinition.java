/*
 * BaseDefinition plus content type, input type and ServiceItem lists.
 */
package com.peldalio.chocolate.entity;

import java.util.List;

public class ServiceDefinition extends BaseDefinition {
	public String contentType;
	public String inputType;
	public List<ServiceItem> items; // 包含的项目
	public List<ServiceItem> methods;
}
