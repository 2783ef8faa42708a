/*
 * Callback that MenuStateListener invokes when the scroll state changes to 0.
 */
package com.lansadex.component.widget.slidemenu;

public interface OnOpenedListener {
	void onOpened();
}
