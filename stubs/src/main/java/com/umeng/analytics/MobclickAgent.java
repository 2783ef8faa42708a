package com.umeng.analytics;

import android.content.Context;

/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not the vendor's code): analytics go
 * nowhere; every call does nothing.
 */
public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Unlike Umeng, which stores unsent statistics here, nothing is stored.
	 */
	public static void onKillProcess(Context context) {
	}
}
