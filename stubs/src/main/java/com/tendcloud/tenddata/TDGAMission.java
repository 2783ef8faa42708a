package com.tendcloud.tenddata;

/*
 * Stand-in for the TalkingData game analytics SDK's mission events (not the vendor's code):
 * analytics go nowhere; every call does nothing.
 */
public class TDGAMission {

	public static void onBegin(String missionId) {
	}

	public static void onCompleted(String missionId) {
	}

	public static void onFailed(String missionId, String cause) {
	}
}
