/*
 * Finishes the splash activity when scheduled; a Timer runs it on its own background thread, not
 * the UI thread.
 */
package com.lansadex.spmcard.activity;

import java.util.TimerTask;

class FinishTimerTask extends TimerTask {
	final SplashActivity activity;

	FinishTimerTask(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
