/*
 * Turns scroll-state changes into the menu's callbacks: 0 fires opened, 1 fires closed and 2 fires
 * secondary opened, each only when that listener is registered. Scroll progress is ignored.
 */
package com.lansadex.component.widget.slidemenu;

class MenuStateListener implements OnPageChangeListener{
	final SlidingMenu menu;
	MenuStateListener(SlidingMenu slidingMenu){
		this.menu=slidingMenu;
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == 0 && menu.openedListener != null) {
			menu.openedListener.onOpened();
		} else if (state == 1 && menu.closedListener != null) {
			menu.closedListener.onClosed();
		} else if (state == 2 && menu.secondaryOpenedListener != null) {
			menu.secondaryOpenedListener.onSecondaryOpened();
		}
	}

}
