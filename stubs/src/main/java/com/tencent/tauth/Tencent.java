package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/*
 * Stand-in for the QQ SDK's Tencent (not the vendor's code). There is no QQ client here: a share
 * fails at once with an error saying so.
 */
public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * The error reaches the listener inside this call, whatever params hold, and the app id given
	 * to createInstance is never kept.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError("QQ不可用"));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError("QQ不可用"));
	}
}
