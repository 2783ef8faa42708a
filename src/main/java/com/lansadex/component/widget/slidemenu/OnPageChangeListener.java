/*
 * Contract for receiving scroll offsets and integer scroll-state changes, implemented by the
 * menu's listeners.
 */
package com.lansadex.component.widget.slidemenu;

public interface OnPageChangeListener {
	void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels);

	void onPageScrollStateChanged(int state);
}
