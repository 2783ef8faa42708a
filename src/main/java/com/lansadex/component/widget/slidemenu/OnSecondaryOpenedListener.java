/*
 * Callback that MenuStateListener invokes when the scroll state changes to 2.
 */
package com.lansadex.component.widget.slidemenu;

public interface OnSecondaryOpenedListener {
	void onSecondaryOpened();
}
