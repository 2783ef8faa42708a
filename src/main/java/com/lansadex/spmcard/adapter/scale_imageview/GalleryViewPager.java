/*
 * ViewPager that reports taps as item clicks and lets a zoomed image keep its own drags until the
 * image reaches an edge. Both touch entry points record the down point. An up within 5 px of that
 * point on both axes counts as a click and goes to the ItemClickListener with the current page's
 * image. Other events reach ViewPager only when the image is at default scale, or when the drag
 * heads past an edge the image has reached. currentImageView is set by the adapters'
 * setPrimaryItem and must be non-null before touches arrive.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lansadex.component.widget.scale_imageview.TouchImageView;

public class GalleryViewPager extends ViewPager {
	private float downX, downY;
	/**
	 * Start point for drag deltas, kept apart from downX/downY, which drive click detection.
	 */
	PointF downPoint;
	/**
	 * 当前TouchImageView
	 */
	public TouchImageView currentImageView;
	protected ItemClickListener itemClickListener;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private float[] getTouchDelta(MotionEvent ev) {
		// On DOWN the start point is stored and null returned; on MOVE or UP the result is the
		// first pointer's offset from it, e.g. down at x 300 then move to x 250 gives delta[0] =
		// -50; any other action returns null.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curPoint = new PointF(ev.getX(0), ev.getY(0));
			float[] delta = new float[2];
			delta[0] = curPoint.x - downPoint.x;
			delta[1] = curPoint.y - downPoint.y;
			return delta;
		case MotionEvent.ACTION_DOWN:
			downPoint = new PointF(ev.getX(0), ev.getY(0));
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			float upX = ev.getX();
			float upY = ev.getY();
			if (isClick(downX, upX, downY, upY)) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(currentImageView,
							getCurrentItem());
				}
			} else {
				super.onTouchEvent(ev);
			}
		}
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float[] delta = getTouchDelta(ev);
		boolean handled = false;
		// For a zoomed image, ViewPager gets the event only for a leftward drag at the right edge
		// or a rightward drag at the left edge, e.g. delta[0] = -50 with atRightEdge pages
		// forward; events with no delta go to it only when either edge is reached.
		if (currentImageView.isAtDefaultScale())
			handled = super.onTouchEvent(ev);
		else if (delta != null && currentImageView.atRightEdge
				&& delta[0] < 0 || delta != null && currentImageView.atLeftEdge
				&& delta[0] > 0) {
			handled = super.onTouchEvent(ev);
		} else if (delta == null
				&& (currentImageView.atLeftEdge || currentImageView.atRightEdge))
			handled = super.onTouchEvent(ev);
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			float upX = ev.getX();
			float upY = ev.getY();
			if (isClick(downX, upX, downY, upY)) {

				if (itemClickListener != null) {
					itemClickListener.onItemClick(currentImageView,
							getCurrentItem());
				}
			} else {
				super.onInterceptTouchEvent(ev);
			}
		}
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float[] delta = getTouchDelta(ev);
		boolean handled = false;
		// Same routing as onTouchEvent, so ViewPager intercepts, and takes the gesture from the
		// image, only under those conditions.
		if (currentImageView.isAtDefaultScale())
			handled = super.onInterceptTouchEvent(ev);
		else if (delta != null && currentImageView.atRightEdge
				&& delta[0] < 0 || delta != null && currentImageView.atLeftEdge
				&& delta[0] > 0) {
			handled = super.onInterceptTouchEvent(ev);
		} else if (delta == null
				&& (currentImageView.atLeftEdge || currentImageView.atRightEdge))
			handled = super.onInterceptTouchEvent(ev);
		return handled;
	}

	/**
	 * 是不是点击
	 */
	private boolean isClick(float downX, float upX, float downY, float upY) {
		// Both axis distances must be at most 5, e.g. down (100,200) and up (104,203) is a click,
		// while a 6 px move on either axis is not.
		return !(Math.abs(downX - upX) > 5) && !(Math.abs(downY - upY) > 5);
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

}
