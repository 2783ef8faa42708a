package com.lansadex.spmcard.activity;

/**
 * Posted to run later and call k() on the balance list view.
 */
class MyBalanceRefreshTask implements Runnable {
	public void run() {
		activity.listView.k();
	}

	MyBalanceRefreshTask(MyBalanceActivity activity) {
		this.activity = activity;
	}

	final MyBalanceActivity activity;
}
