/*
 * Holds parallel lists of x labels and float y values for a chart. The accessors get and set them.
 */
package com.peldalio.chocolate.entity;

import java.util.List;

public class ChartDataClass {
	List<String> x;
	List<Float> y;

	public List<String> getListXValues() {
		return x;
	}

	public void setListXValues(List<String> listXValues) {
		this.x = listXValues;
	}

	public List<Float> getListYValues() {
		return y;
	}
	public void setListYValues(List<Float> listYValues) {
		this.y = listYValues;
	}
}
