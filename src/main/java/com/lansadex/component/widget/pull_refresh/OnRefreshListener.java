package com.lansadex.component.widget.pull_refresh;

import android.widget.AbsListView;

/**
 * 上下拉监听器：下拉刷新，列表到底后上拉加载更多
 */
public interface OnRefreshListener<V extends AbsListView> extends OnPullDownRefreshListener<V> {

	/**
	 * 上拉松开后调用，加载完成后调用onRefreshComplete
	 */
	public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
