package com.lansadex.spmcard.activity;

/**
 * Posted to run later and call onRefreshComplete() on the fragment's list view.
 */
class PullToRefreshListFragmentRefreshTask implements Runnable {
	public void run() {
		fragment.listView.onRefreshComplete();
	}

	PullToRefreshListFragmentRefreshTask(PullToRefreshListFragment fragment) {
		this.fragment = fragment;
	}

	final PullToRefreshListFragment fragment;
}
