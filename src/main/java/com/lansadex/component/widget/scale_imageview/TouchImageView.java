/*
 * Keeps its own matrix, plus a scale measured relative to a fit-and-center baseline. resetScale
 * rebuilds that baseline whenever the drawable, scale type or size changes. Zoom, the double-tap
 * toggle and drag all edit the matrix and then go through applyMatrix, which recenters or clamps
 * the image and updates the edge flags. Touches reach the detectors only in MATRIX mode with a
 * drawable; otherwise ImageView handles them.
 */
package com.lansadex.component.widget.scale_imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片：ScaleType为MATRIX时双指缩放、双击放大/还原、放大后拖动。
 * 默认比例为图片完整居中显示；atLeftEdge/atRightEdge表示图片左/右边已到视图边缘，供ViewPager判断能否翻页。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	/**
	 * Public so a pager can read them. Both are true at default scale and whenever that side of
	 * the image meets the view edge.
	 */
	public boolean atLeftEdge = true;
	public boolean atRightEdge = true;

	/* 相对默认比例的放大倍数 */
	private float scale = 1.0f;
	private final Matrix matrix = new Matrix();
	private final RectF rect = new RectF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new TouchScaleListener(this));
		gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
	}

	public boolean isAtDefaultScale() {
		return scale == 1.0f;
	}

	/**
	 * 还原为完整居中显示
	 */
	public void resetScale() {
		scale = 1.0f;
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		// With no drawable, an unknown image size or no layout yet, there is nothing to fit, and
		// both edges count as reached.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			atLeftEdge = atRightEdge = true;
			return;
		}
		// Fit is the smaller of the two ratios. Example: a 1000×500 image in a 500×500 view gets
		// 0.5, is drawn 500×250, and is shifted down 125.
		float fit = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
		matrix.setScale(fit, fit);
		matrix.postTranslate((vw - d.getIntrinsicWidth() * fit) / 2, (vh - d.getIntrinsicHeight() * fit) / 2);
		// The matrix affects drawing only in MATRIX mode; in other modes ImageView positions the
		// image itself.
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new image starts again at default scale.
		resetScale();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		resetScale();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetScale();
	}

	private boolean isZoomable() {
		return getScaleType() == ScaleType.MATRIX && getDrawable() != null;
	}

	/**
	 * 以(fx, fy)为中心缩放，倍数限制在1到MAX_SCALE之间
	 */
	void zoom(float factor, float fx, float fy) {
		// Scale is clamped to 1..3, and postScale applies only the change. Example: scale 2.5
		// times 1.6 clamps to 3, so 1.2 is applied about the focus point.
		float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
		matrix.postScale(target / scale, target / scale, fx, fy);
		scale = target;
		applyMatrix();
	}

	void zoomToggle(float fx, float fy) {
		if (isAtDefaultScale()) {
			// The first double tap zooms to 2× at the tap point, and the next one resets.
			zoom(DOUBLE_TAP_SCALE, fx, fy);
		} else {
			resetScale();
		}
	}

	void drag(float dx, float dy) {
		// No dragging at default scale, where the image already fits the view.
		if (!isAtDefaultScale()) {
			matrix.postTranslate(dx, dy);
			applyMatrix();
		}
	}

	/**
	 * 修正位置：比视图小的方向居中，比视图大的方向不露出空白；然后更新边缘标志
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		// Maps the drawable bounds through the matrix to find where the image lands in the view.
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		int vw = getWidth();
		int vh = getHeight();
		// Smaller images are centered. Larger ones shift just enough to close a gap: a left edge
		// at 20 gives -20, and a right edge 30 short of the view gives +30.
		float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
				: Math.min(0, -rect.left) + Math.max(0, vw - rect.right);
		float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
				: Math.min(0, -rect.top) + Math.max(0, vh - rect.bottom);
		matrix.postTranslate(dx, dy);
		// One pixel of slack absorbs float rounding when judging the edges.
		atLeftEdge = rect.left + dx >= -1;
		atRightEdge = rect.right + dx <= vw + 1;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isZoomable()) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// During a pinch the gesture detector is skipped, so pinch moves are not also taken as
		// drags or taps.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Consumes every event in zoomable mode so the whole gesture stays with this view.
		return true;
	}
}
