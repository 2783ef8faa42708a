package com.lansadex.component.widget.pull_refresh;

import android.widget.AbsListView;

/**
 * 下拉刷新监听器：只接收下拉刷新
 */
public interface OnPullDownRefreshListener<V extends AbsListView> {

	/**
	 * 下拉松开后调用，刷新完成后调用onRefreshComplete
	 */
	public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
}
