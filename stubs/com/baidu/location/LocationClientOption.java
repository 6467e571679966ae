// Stand-in for the Baidu location SDK's LocationClientOption: it only keeps the options it is given.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		/**
		 * The Baidu SDK's LocationMode also has Battery_Saving and Device_Sensors; only this value
		 * exists here.
		 */
		Hight_Accuracy
	}

	LocationMode locationMode;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}
}
