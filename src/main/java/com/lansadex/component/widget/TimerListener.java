package com.lansadex.component.widget;

/**
 * TQQTimeButton的回调
 */
public interface TimerListener {

	/**
	 * 点击按钮、开始倒计时之前调用
	 */
	public void showVCodeStep();

	/**
	 * 倒计时结束、按钮恢复可点之后调用
	 */
	public void onCountdownFinished();
}
