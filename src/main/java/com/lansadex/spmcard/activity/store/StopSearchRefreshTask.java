/*
 * Runnable posted by the search list activity to end its list's refresh indicator.
 */
package com.lansadex.spmcard.activity.store;

class StopSearchRefreshTask implements Runnable {
	final SearchStoresListActivity activity;
	
	StopSearchRefreshTask(SearchStoresListActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.onRefreshComplete();
	}
}
