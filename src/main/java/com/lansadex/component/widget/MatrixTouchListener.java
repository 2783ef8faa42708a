/*
 * Handles touches on MatrixImageView by editing the view's drawMatrix and copying it into the
 * image matrix. One finger pans once the image is zoomed, and two fingers pinch-zoom between 1 and
 * 4 times. Every event also goes to the view's gesture detector, which handles double taps. The
 * matrix seen at an unzoomed down event is saved as fitMatrix and restored whenever the scale
 * returns to 1.
 */
package com.lansadex.component.widget;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * MatrixImageView的触屏：单指拖动（放大后），双指缩放（1到4倍），手势交给gestureDetector识别双击
 */
class MatrixTouchListener implements View.OnTouchListener {

	private static final float MAX_SCALE = 4.0f;

	private final MatrixImageView view;
	/* 未缩放时的矩阵，还原用 */
	private final Matrix fitMatrix = new Matrix();
	private float scale = 1.0f;
	private float lastX, lastY;
	private float lastDistance;
	/**
	 * Set from a second finger going down until the next first-finger down; while it is set,
	 * single-finger moves do not pan.
	 */
	private boolean zooming;

	MatrixTouchListener(MatrixImageView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (view.getDrawable() == null) {
			return false;
		}
		view.gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Captured only at scale 1, so a zoomed image keeps its drawMatrix across gestures.
			if (scale == 1.0f) {
				fitMatrix.set(view.getImageMatrix());
				view.drawMatrix.set(fitMatrix);
			}
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			zooming = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() >= 2) {
				float d = distance(event);
				// The factor is the ratio of finger spans since the last move, centered on the
				// fingers' midpoint. Example: spans of 100 then 120 zoom by 1.2.
				zoom(d / lastDistance, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				lastDistance = d;
			} else if (!zooming && scale > 1.0f) {
				view.drawMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				apply();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指不接着拖动，免得跳动
			zooming = true;
			break;
		}
		// Recorded for every event, so the next move pans by the difference from this point.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	void zoom(float factor, float fx, float fy) {
		// Clamps the total scale. Example: scale 3 with factor 2 gives 6, clamped to 4, so
		// postScale applies 4/3.
		float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
		if (target == 1.0f) {
			view.drawMatrix.set(fitMatrix);
		} else {
			view.drawMatrix.postScale(target / scale, target / scale, fx, fy);
		}
		scale = target;
		apply();
	}

	/**
	 * 双击：未放大时放大两倍，否则还原
	 */
	void toggleZoom(float x, float y) {
		// A factor of 0 clamps to 1, which restores fitMatrix and undoes the zoom.
		zoom(scale > 1.0f ? 0 : 2.0f, x, y);
	}

	private void apply() {
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setImageMatrix(view.drawMatrix);
	}
}
