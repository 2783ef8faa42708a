/*
 * Runs a one-second countdown for RecommendActivity. Each UPDATE_TIMER_WHAT message carries the
 * remaining milliseconds, and the handler writes the day, hour, minute and second labels from the
 * formatted value. It then reposts a new message with 1000 ms less through the activity's handler,
 * until less than one second is left and fresh data is requested instead.
 */
package com.lansadex.spmcard.activity.recommend;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansadex.spmcard.util.CommonUtils;

/**
 * This handler controls the countdown view.
 */
class CountdownHandler extends Handler {
	final RecommendActivity outer;
	
	CountdownHandler(RecommendActivity recommendActivity) {
		outer = recommendActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (RecommendActivity.UPDATE_TIMER_WHAT == msg.what) {
			long timeCost = (Long) msg.obj;
			String timeString = CommonUtils.formatDuration(timeCost);
			if (!TextUtils.isEmpty(timeString)) {
				// Expects formatDuration to give at least four colon-separated fields, in day,
				// hour, minute, second order.
				String[] times = timeString.split(":");
				outer.day_label.setText(times[0]);
				outer.hour_label.setText(times[1]);
				outer.minute_label.setText(times[2]);
				outer.second_label.setText(times[3]);
			}
			// Example: 1500 ms posts 500 ms one second later, and that 500 ms message calls
			// requestData instead of ticking again.
			if (timeCost < 1000) {
				outer.requestData();
			} else {
				Message message = Message.obtain();
				message.what = RecommendActivity.UPDATE_TIMER_WHAT;
				message.obj = timeCost - 1000;
				outer.hand.sendMessageDelayed(message, 1000);
			}
		}
	}
}
