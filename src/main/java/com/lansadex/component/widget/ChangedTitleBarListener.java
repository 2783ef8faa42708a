package com.lansadex.component.widget;

/**
 * 标题栏变化监听器（TTQScrollView、TTQPullView）
 */
public interface ChangedTitleBarListener {

	/**
	 * @param b TTQScrollView：是否滚动到顶部；TTQPullView：综合区域是否还在标题栏下方
	 */
	public void onTitleBarChanged(boolean b);
}
