package com.lansadex.spmcard.activity.login.zwq;

import java.util.TimerTask;

/**
 * The scanned login code expires after the delay it is scheduled with; the confirm screen then
 * closes.
 */
class LoginTimeoutTask extends TimerTask {
	/**
	 * The activity is closed when the timer fires.
	 */
	final ScanForLoginActivity activity;

	LoginTimeoutTask(ScanForLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// TimerTask.run executes on the Timer's own thread, not the main thread.
		activity.finish();
	}
}
