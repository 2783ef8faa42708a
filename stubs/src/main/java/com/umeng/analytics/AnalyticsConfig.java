package com.umeng.analytics;

/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (not the vendor's code): nothing is sent,
 * so there is nothing to encrypt.
 */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enabled) {
	}
}
