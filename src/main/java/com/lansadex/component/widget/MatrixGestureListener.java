/*
 * Turns a double tap into a zoom toggle at the tap point by calling
 * MatrixTouchListener.toggleZoom. The view argument is not kept.
 */
package com.lansadex.component.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * MatrixImageView的双击缩放
 */
class MatrixGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final MatrixTouchListener touchListener;

	MatrixGestureListener(MatrixImageView view, MatrixTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		touchListener.toggleZoom(e.getX(), e.getY());
		// Returning true marks the double tap as consumed.
		return true;
	}
}
