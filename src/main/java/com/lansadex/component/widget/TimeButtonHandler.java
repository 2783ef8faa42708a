/*
 * Runs each countdown tick on the main thread. While leftTime, in milliseconds, is positive, it
 * shows it and subtracts 1000. Once leftTime reaches 0, it resets the button and notifies the
 * callback.
 */
package com.lansadex.component.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 倒计时的每一步：显示剩余秒数再减一秒；到0时恢复按钮并通知回调
 */
class TimeButtonHandler extends Handler {

	private final TQQTimeButton button;

	TimeButtonHandler(TQQTimeButton button) {
		super(Looper.getMainLooper());
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		// 倒计时中按钮不可点；reset之后才到的计时消息丢弃
		if (button.isEnabled()) {
			return;
		}
		if (button.leftTime <= 0) {
			button.reset();
			if (button.callBack != null) {
				button.callBack.onCountdownFinished();
			}
		} else {
			button.setAfterText(button.leftTime);
			button.leftTime -= 1000;
		}
	}
}
