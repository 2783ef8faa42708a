package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not the vendor's code): the request
 * settings.
 */
public class LocationClientOption {

	public enum LocationMode {
		/**
		 * Only high accuracy exists here; the Baidu SDK's LocationMode also has Battery_Saving and
		 * Device_Sensors.
		 */
		Hight_Accuracy
	}

	LocationMode locationMode;
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
