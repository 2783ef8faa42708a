/*
 * Callback that receives the TTQPullView status once an open or close has finished.
 */
package com.lansadex.component.widget;

/**
 * 下拉面板展开/收起完成的监听器
 */
public interface PullStatusListener {

	public void onStatusChanged(TTQPullView$Status status);
}
