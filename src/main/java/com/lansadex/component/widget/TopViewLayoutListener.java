/*
 * Unregisters itself from the top view's tree observer on its first call, then saves the top
 * view's height as the pull view's open scroll offset and the pull view's on-screen top as its top
 * offset.
 */
package com.lansadex.component.widget;

import android.view.ViewTreeObserver;

/**
 * 布局完成后记下顶部内容区域的高度（展开时的偏移）和面板在屏幕上的顶部位置
 */
class TopViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final TTQPullView view;

	TopViewLayoutListener(TTQPullView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		// 只记第一次布局：下拉时顶部区域被拉高，拉高后的高度不能当作展开偏移
		view.topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		view.openScrollY = view.topView.getHeight();
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		view.topOffset = pos[1];
	}
}
