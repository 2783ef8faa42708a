package com.lansadex.spmcard.activity;

/**
 * Posted to run later and call onRefreshComplete() on the integral list view.
 */
class MyIntegralRefreshTask implements Runnable {
	public void run() {
		activity.listView.onRefreshComplete();
	}

	MyIntegralRefreshTask(MyIntegralActivity activity) {
		this.activity = activity;
	}

	final MyIntegralActivity activity;
}
