/*
 * A BaseDefinition for one item. It can point to its parent, its sub-items and its
 * ServiceDefinition, so items can form a tree.
 */
package com.peldalio.chocolate.entity;

import java.util.List;

public class ServiceItem extends BaseDefinition {
	public String id;
	public String image;
	public String display;
	/**
	 * parentItem and subItems are set on their own, and setting one does not update the other.
	 */
	public ServiceItem parentItem;
	public String type;

	public String solutionCode;
	public String serviceCode;
	public ServiceDefinition definition;
	public List<ServiceItem> subItems;
	
	public String contentType;
	public String methodCode;
	public String inputType;
	public int minValue;
	public int maxValue;
	public String status;
	public int isFavorite;
	public String desc;
	
	public int value;
	public String result;
	public String content;

}
