package com.lansadex.spmcard.activity;

/**
 * Posted to run later and call onRefreshComplete() on the balance list view.
 */
class MyBalanceRefreshTask implements Runnable {
	public void run() {
		activity.listView.onRefreshComplete();
	}

	MyBalanceRefreshTask(MyBalanceActivity activity) {
		this.activity = activity;
	}

	final MyBalanceActivity activity;
}
