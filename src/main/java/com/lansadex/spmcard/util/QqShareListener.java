/*
 * Turns QQ share callbacks into toasts on the given context: cancel and error show fixed Chinese
 * text, error adding the SDK's message, and completion shows the response's toString.
 */
package com.lansadex.spmcard.util;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {

	private final Context context;

	QqShareListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel() {
		ToastUtils.showToast(context, "取消分享");
	}

	@Override
	public void onComplete(Object response) {
		ToastUtils.showToast(context, response.toString());
	}

	@Override
	public void onError(UiError error) {
		ToastUtils.showToast(context, "分享出错:" + error.errorMessage);
	}

}
