package com.lansadex.spmcard.activity;

/**
 * Posted to run later and call k() on the grid view.
 */
class PullToRefreshGridRefreshTask implements Runnable {
	public void run() {
		activity.gridView.k();
	}

	PullToRefreshGridRefreshTask(PullToRefreshGridActivity activity) {
		this.activity = activity;
	}

	final PullToRefreshGridActivity activity;
}
