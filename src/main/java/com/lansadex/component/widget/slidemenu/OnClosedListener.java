/*
 * Callback that MenuStateListener invokes when the scroll state changes to 1.
 */
package com.lansadex.component.widget.slidemenu;

public interface OnClosedListener {
	void onClosed();
}
