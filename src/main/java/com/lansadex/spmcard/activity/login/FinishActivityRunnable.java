/*
 * Finishes the given login activity when run, so that a delayed post can close it.
 */
package com.lansadex.spmcard.activity.login;

class FinishActivityRunnable implements Runnable {

	final LoginActivity activity;

	FinishActivityRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}

}
