/*
 * Lets the user skip the splash countdown and go straight to the main page.
 */
package com.lansadex.spmcard.activity;

import android.view.View;

class SkipAdClickListener implements View.OnClickListener {

	final SplashActivity activity;
	SkipAdClickListener(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onClick(View v) {
		// Removing the pending countdown callback first stops it from calling toMianPage a second
		// time later.
		activity.mHandler.removeCallbacks(activity.advertisementRunnable);
		activity.toMianPage(null);
	}
	
}
