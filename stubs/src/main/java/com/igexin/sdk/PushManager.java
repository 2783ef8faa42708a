package com.igexin.sdk;

import android.content.Context;

/*
 * Stand-in for the Getui push SDK's PushManager (not the vendor's code). There is no push service
 * here: initialize registers nothing. The app's GetuiPushReceiver reads only the SDK's broadcast
 * (extras "action" 10001 + "payload" bytes, 10002 + "clientid"), which anyone can send.
 */
public class PushManager {

	private static final PushManager sInstance = new PushManager();

	public static PushManager getInstance() {
		return sInstance;
	}

	/**
	 * Empty here, where the Getui SDK starts its push service and later reports a client id.
	 */
	public void initialize(Context context) {
	}
}
