/*
 * Runnable that ends the pull-to-refresh state of RecommendRecordActivity's listView; it touches a
 * view, so it has to run on the UI thread.
 */
package com.lansadex.spmcard.activity.recommend;

class RecordRefreshRunnable implements Runnable {
	final RecommendRecordActivity outer;

	RecordRefreshRunnable(RecommendRecordActivity recommendRecordActivity) {
		outer = recommendRecordActivity;
	}

	@Override
	public void run() {
		outer.listView.onRefreshComplete();
	}
}
