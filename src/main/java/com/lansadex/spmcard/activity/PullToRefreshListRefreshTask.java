package com.lansadex.spmcard.activity;

/**
 * Posted to run later and call onRefreshComplete() on the list view.
 */
class PullToRefreshListRefreshTask implements Runnable {
	public void run() {
		activity.listView.onRefreshComplete();
	}

	PullToRefreshListRefreshTask(PullToRefreshListActivity activity) {
		this.activity = activity;
	}

	final PullToRefreshListActivity activity;
}
