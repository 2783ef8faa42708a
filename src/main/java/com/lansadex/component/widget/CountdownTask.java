/*
 * Each timer tick posts an empty message (what 0) to the button's handler, so the step runs on the
 * handler's thread.
 */
package com.lansadex.component.widget;

import java.util.TimerTask;

/**
 * 计时线程每秒一次，把每一步交给按钮的handler在主线程执行
 */
class CountdownTask extends TimerTask {

	private final TQQTimeButton button;

	CountdownTask(TQQTimeButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.handler.sendEmptyMessage(0);
	}
}
