/*
 * Callback that draws onto a supplied canvas for a given percentOpen value.
 */
package com.lansadex.component.widget.slidemenu;

import android.graphics.Canvas;

public interface CanvasDrawListener {
	void drawContent(Canvas canvas, float percentOpen);
}
