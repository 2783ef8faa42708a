/*
 * Countdown button that reports each click to its TimerListener, then locks itself while a
 * java.util.Timer runs a CountdownTask every second. start() and reset() share the running flag,
 * timer and timerTask: start() must create them through startTimer() before scheduling, and
 * reset() cancels and clears both, then restores the initial text and the enabled state.
 */
package com.lansadex.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lansadex.spmcard.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Countdown button. A click calls showVCodeStep on the callback, then the button disables itself and
 * counts down from duration in one-second steps.
 */
public class TQQTimeButton extends Button implements android.view.View.OnClickListener {

	/**
	 * Countdown length in milliseconds; setLenght changes it, but only the next start copies it
	 * into leftTime.
	 */
	private long duration = 60000; 
	private Timer timer;
	private TimerTask timerTask;
	long leftTime;
	private boolean running;

	TimerListener callBack;

	public void setCallBack(TimerListener callBack) {
		this.callBack = callBack;
	}

	public TQQTimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public TQQTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void reset() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		running = false;
		resetText();
		setEnabled(true);
	}

	private void startTimer() {
		leftTime = duration;
		// A fresh Timer is made on each start, because reset() cancels the old one and a cancelled
		// Timer cannot schedule again.
		timer = new Timer();
		timerTask = new CountdownTask(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new TimeButtonHandler(this);


	/**
	 * 倒计时中文本
	 */
	final void setAfterText(long t) {
		// Integer division drops the remainder, so 60000 shows 60秒 and 59500 shows 59秒.
		setText(t / 1000+"秒");
	}

	/**
	 * 初始文本
	 */
	final void resetText() {
		setText(R.string.obtain_security_code);
	}

	@Override
	public void onClick(View v) {
		if (callBack != null) {
			callBack.showVCodeStep();
		}
		start();
	}

	/**
	 * 设置倒计时时长
	 */
	public void setLenght(long t) {
		duration = t;
	}

	public void start() {
		if (!running) {
			running = true;
			startTimer();
			setAfterText(leftTime);
			setEnabled(false);
			timer.schedule(timerTask, 0, 1000);
		}
	}

}
