package com.tendcloud.tenddata;

import android.app.Activity;

import java.util.Map;

/*
 * Stand-in for the TalkingData game analytics SDK's TalkingDataGA (not the vendor's code):
 * analytics go nowhere; every call does nothing.
 */
public class TalkingDataGA {

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onEvent(String eventId, Map<String, String> params) {
	}
}
