/*
 * Callback with one method, told whether the text is now ellipsized.
 */
package com.lansadex.component.widget;

/**
 * EllipsizingTextView省略状态变化的监听器
 */
public interface EllipsizeListener {

	public void onEllipsizeChanged(boolean ellipsized);
}
