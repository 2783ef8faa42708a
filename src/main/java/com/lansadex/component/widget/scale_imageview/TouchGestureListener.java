/*
 * Maps gestures from TouchImageView's detector onto the view: a double tap toggles zoom, and
 * scrolling drags the image.
 */
package com.lansadex.component.widget.scale_imageview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 双击放大/还原，放大后拖动
 */
class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final TouchImageView view;

	TouchGestureListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true reports the down event as handled.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.zoomToggle(e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Scroll distances are the last position minus the current one, so they are negated to
		// move the image with the finger. drag ignores them at default scale.
		view.drag(-distanceX, -distanceY);
		return true;
	}
}
