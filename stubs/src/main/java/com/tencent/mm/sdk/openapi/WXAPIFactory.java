package com.tencent.mm.sdk.openapi;

import android.content.Context;

/*
 * Stand-in for the WeChat SDK's WXAPIFactory (not the vendor's code): the API of a device without
 * WeChat (see IWXAPI).
 */
public class WXAPIFactory {

	/**
	 * The app id and checkSignature are ignored, and each call builds a new object, where the
	 * WeChat SDK binds the API to the given app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean sendReq(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req) {
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
