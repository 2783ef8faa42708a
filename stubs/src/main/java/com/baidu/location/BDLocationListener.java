package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK's BDLocationListener (not the vendor's code).
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
