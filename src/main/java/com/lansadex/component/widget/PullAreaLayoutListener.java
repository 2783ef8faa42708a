/*
 * After each global layout, copies the pull area's bottom edge, in its parent's coordinates, into
 * the TTQPullView's touchThreshold, so the value follows every relayout.
 */
package com.lansadex.component.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 布局完成后以拉动区域的底边作为触屏拦截的临界位置
 */
class PullAreaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final TTQPullView view;
	private final View pullArea;

	PullAreaLayoutListener(TTQPullView view, View pullArea) {
		this.view = view;
		this.pullArea = pullArea;
	}

	@Override
	public void onGlobalLayout() {
		view.touchThreshold = pullArea.getBottom();
	}
}
