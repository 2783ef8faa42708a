/*
 * Runnable that opens the main page from the splash activity by calling toMianPage(null).
 */
package com.lansadex.spmcard.activity;

class ToMainPageRunnable implements Runnable {

	final SplashActivity activity;
	
	ToMainPageRunnable(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void run() {
		activity.toMianPage(null);
	}

}
