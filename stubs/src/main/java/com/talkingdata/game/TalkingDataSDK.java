package com.talkingdata.game;

import android.content.Context;

/*
 * Stand-in for the TalkingData game SDK's start-up entry (not the vendor's code): analytics go
 * nowhere; init does nothing.
 */
public class TalkingDataSDK {

	public static void init(Context context, String appId, String channelId) {
	}
}
