/*
 * Drives the splash countdown: each run shows the remaining seconds, then reposts
 * activity.advertisementRunnable after one second, and opens the main page at zero.
 */
package com.lansadex.spmcard.activity;

import com.lansadex.spmcard.R;

class CountdownRunnable implements Runnable {
	final SplashActivity activity;
	/**
	 * From 5000 the label reads 5, 4, 3, 2, 1, 0 over six runs, and toMianPage is called on the
	 * sixth.
	 */
	private int remainingMillis = 5000;

	CountdownRunnable(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void run() {
		activity.delay_time.setText(activity.getString(R.string.delay_time_txt,
				(remainingMillis / 1000)));
		if (remainingMillis == 0) {
			activity.toMianPage(null);
		} else {
			remainingMillis -= 1000;
			activity.mHandler.postDelayed(activity.advertisementRunnable, 1000);
		}
	}
}
