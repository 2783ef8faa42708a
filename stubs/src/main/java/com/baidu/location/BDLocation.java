package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK's BDLocation (not the vendor's code): a location result.
 * There is no location service here, so a result holds no place (city null).
 */
public class BDLocation {

	/**
	 * Always null here, even when the option asks for an address, where the Baidu SDK gives the
	 * city name of a located result.
	 */
	public String getCity() {
		return null;
	}
}
