/*
 * No-op base for OnPageChangeListener, so subclasses such as ChildrenEnableListener override only
 * the callback they need.
 */
package com.lansadex.component.widget.slidemenu;

public class SimpleOnPageChangeListener implements OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
