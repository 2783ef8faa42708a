/*
 * Click listener fixed to one tab index at creation. A click asks the ViewPager to move to that
 * page, and the pager's listeners then move the indicator.
 */
package com.lansadex.component.widget.page_indicator;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 点击标签翻到对应页
 */
class TabClickListener implements View.OnClickListener {

	private final ViewPager pager;
	private final int position;

	TabClickListener(ViewPager pager, int position) {
		this.pager = pager;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		pager.setCurrentItem(position);
	}
}
