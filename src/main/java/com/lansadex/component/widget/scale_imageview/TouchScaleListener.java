/*
 * Scale gesture callback that passes each pinch step to the TouchImageView it was built with,
 * which applies the zoom.
 */
package com.lansadex.component.widget.scale_imageview;

import android.view.ScaleGestureDetector;

/**
 * 双指缩放
 */
class TouchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	private final TouchImageView view;

	TouchScaleListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The scale factor is relative to the previous scale event, not to the start of the
		// gesture, so zoom must apply it cumulatively around the focus point between the fingers.
		view.zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		// Returning true tells ScaleGestureDetector the event was handled, so the next factor is
		// measured from this event.
		return true;
	}
}
