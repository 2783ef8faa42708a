/*
 * Disables the behind view's children while the scroll state is 1 and re-enables them on 0 or 2.
 * Nothing happens while viewBehind is null, and other states change nothing.
 */
package com.lansadex.component.widget.slidemenu;

class ChildrenEnableListener extends SimpleOnPageChangeListener {
	final CustomViewAbove customView;
	ChildrenEnableListener(CustomViewAbove customViewAbove){
		this.customView=customViewAbove;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		if (customView.viewBehind != null) {
			switch (state) {
			case 0:
		    case 2: 
				customView.viewBehind.setChildrenEnabled(true);
				break;
			case 1:
				customView.viewBehind.setChildrenEnabled(false);
				break;
			}
		}
	}
}
