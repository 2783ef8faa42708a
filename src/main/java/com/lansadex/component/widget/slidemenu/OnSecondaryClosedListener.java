/*
 * Single no-argument callback named for the secondary menu closing.
 */
package com.lansadex.component.widget.slidemenu;

public interface OnSecondaryClosedListener {
	void onSecondaryClosed();
}
