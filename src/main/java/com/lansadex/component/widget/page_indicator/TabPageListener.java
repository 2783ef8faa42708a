/*
 * Registered on the ViewPager by PagerSlidingTabStrip. Each event updates the strip first, then
 * goes to the delegate listener if one is set.
 */
package com.lansadex.component.widget.page_indicator;

import android.support.v4.view.ViewPager;

/**
 * 翻页时移动指示线，并把翻页事件转给setOnPageChangeListener设置的监听器
 */
class TabPageListener implements ViewPager.OnPageChangeListener {

	private final PagerSlidingTabStrip strip;

	TabPageListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		strip.onPageScrolled(position, positionOffset);
		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A selection moves the indicator straight to the selected tab with zero offset.
		strip.onPageScrolled(position, 0f);
		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The strip needs nothing from state changes, so they are only forwarded.
		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrollStateChanged(state);
		}
	}
}
