package com.lansadex.spmcard.activity;

/**
 * Posted to run later and call onRefreshComplete() on the grid view.
 */
class PullToRefreshGridRefreshTask implements Runnable {
	public void run() {
		activity.gridView.onRefreshComplete();
	}

	PullToRefreshGridRefreshTask(PullToRefreshGridActivity activity) {
		this.activity = activity;
	}

	final PullToRefreshGridActivity activity;
}
