/*
 * Scroll listener whose constructor ignores its grid argument and whose callbacks do nothing, so
 * attaching it has no effect on scrolling.
 */
package com.lansadex.component.widget;

import android.widget.AbsListView;

/**
 * HeaderGridView自身的滚动监听。网格按全部内容高度测量，由外层滚动，自身不滚动，所以无事可做
 */
class HeaderScrollListener implements AbsListView.OnScrollListener {

	HeaderScrollListener(HeaderGridView grid) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
