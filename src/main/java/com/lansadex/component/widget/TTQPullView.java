/*
 * ScrollView with a top view that can be dragged down and animated between scroll offsets 0 and
 * openScrollY. onInterceptTouchEvent marks where each DOWN lands, and onTouchEvent turns a
 * downward drag at scrollY 0 into a negative value for setT, which stretches topView.
 * ObjectAnimator drives the same setT through the property name "t" for open, close and
 * bounceBack, and each of these is skipped while an animation runs. Past openScrollY, scroll
 * changes tell the title bar listener whether integralArea is below topOffset.
 */
package com.lansadex.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ScrollView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.lansadex.spmcard.R;

/**
 * 下拉面板
 */
public class TTQPullView extends ScrollView {
	/*
	 * 当前状态
	 */
	TTQPullView$Status status;

	/* ScrollView的偏移位置参数 */
	int topOffset;
	/* 顶部内容区域 */
	View topView;
	/* 综合区域，触发弹出的touch区域 */
	private View integralArea;
	/* 触屏拦截安全临界位置 */
	float touchThreshold;
	/* 展开的ScrollView偏移位置 */
	int openScrollY;
	/* 判断拉扯的标志 */
	boolean pulling;

	/* 动画 */
	private ObjectAnimator animator;

	/* 状态监听器 */
	PullStatusListener statusListener;
	/* 标题变化监听器 */
	private ChangedTitleBarListener titleBarListener;

	public void setStatusListener(PullStatusListener l) {
		statusListener = l;
	}

	public void setChangedTitleBarListener(ChangedTitleBarListener l) {
		titleBarListener = l;
	}

	public TTQPullView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public TTQPullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TTQPullView(Context context) {
		super(context);
		this.context = context;
	}

	/*
	 * context
	 */
	Context context;

	/*
	 * scroll开头位置的触屏点
	 */
	private float downY = -1;

	private float pullDistance = -1;

	private boolean interceptedTouch;

	/**
	 * 这个目前用来给动画调用的
	 * 
	 * @param t
	 *            scrollY的值
	 */
	public void setT(int t) {
		// The scroll stops at the top; a negative value stretches the top view instead, and 0
		// gives it back its height.
		scrollTo(0, Math.max(t, 0));
		if (t <= 0)
			adjustTopViewHeight(t);
	}

	public void toggle(Boolean isAnimated) {
		if (isOpen()) {
			close(isAnimated);
		} else {
			open(isAnimated);
		}
	}

	public boolean isOpen() {
		return status == TTQPullView$Status.Open;
	}

	public void open(boolean isAnimated) {
		if (animator == null || !animator.isRunning()) {
			animator = ObjectAnimator.ofInt(this, "t", getScrollY(), openScrollY);
			animator.setInterpolator(new AccelerateInterpolator());
			animator.addListener(new OpenAnimationListener(this));
			animator.setDuration(isAnimated ? 200 : 0);
			animator.start();
		}
	}

	public void close(boolean isAnimated) {
		if (animator == null || !animator.isRunning()) {
			animator = ObjectAnimator.ofInt(this, "t", getScrollY(), 0);
			animator.setInterpolator(new AccelerateInterpolator());
			animator.addListener(new CloseAnimationListener(this));
			animator.setDuration(isAnimated ? 200 : 0);
			animator.start();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setVerticalScrollBarEnabled(false);
		integralArea = findViewById(R.id.integral_area);
		topView = findViewById(R.id.top_view);

		topView.getViewTreeObserver().addOnGlobalLayoutListener(new TopViewLayoutListener(this));

		View cutOff = findViewById(R.id.pull_area);
		cutOff.getViewTreeObserver().addOnGlobalLayoutListener(new PullAreaLayoutListener(this, cutOff));

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Below touchThreshold while closed, ScrollView handles the touch alone. Elsewhere each
		// DOWN starts a gesture by clearing interceptedTouch and saving downY, the origin for
		// pullDistance.
		if (event.getY() > touchThreshold && status == TTQPullView$Status.Close) {
			return super.onInterceptTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				interceptedTouch = false;
				pulling = true;
				downY = event.getY();
				break;
			}
			return super.onInterceptTouchEvent(event);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getY() > touchThreshold && status == TTQPullView$Status.Close) {
			return super.onTouchEvent(ev);
		}

		MotionEvent event = ev;

		// A touch during an animation becomes UP and sets interceptedTouch, so the rest of that
		// gesture returns false until a new DOWN.
		if (animator != null && animator.isRunning()) {
			event.setAction(MotionEvent.ACTION_UP);
			interceptedTouch = true;
		}

		if (interceptedTouch && event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		// An action from a pointer other than the first, while scrollY is below openScrollY, ends
		// the gesture the same way.
		if (event.getActionIndex() != 0 && getScrollY() < openScrollY) {
			event.setAction(MotionEvent.ACTION_UP);
			interceptedTouch = true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			pulling = true;
			if (getScrollY() != 0) {
				pullDistance = 0;
				downY = event.getY();
			} else {
				pullDistance = event.getY() - downY;
				if (pullDistance > 0) {
					// The cast applies before the division: a 123.7-pixel drag gives -123 / 5 =
					// -24. Only downward drags are consumed here.
					setT((int) -pullDistance / 5);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			pulling = false;
			// On release above openScrollY, a dragged panel bounces back to 0, while a release
			// with pullDistance 0 toggles open or closed.
			if (getScrollY() < openScrollY) {
				if (pullDistance != 0) {
					bounceBack();
				} else {
					toggle(true);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// At or below openScrollY, the scroll snaps back to openScrollY unless a pull is in
		// progress or it is already there. Otherwise the top view is translated by t, so it stays
		// put on screen while the content scrolls.
		if (t > openScrollY) {
			checkIntegralArea(t);
		} else {
			if (!pulling && t != openScrollY) {
				scrollTo(0, openScrollY);
			} else {
				translateTopView(t);
			}
		}
	}

	/**
	 * 根据综合区域的top相对topOffset的位置通知标题栏切换.topOffset为距顶部的距离
	 * 
	 * @param t
	 *            scrollY的值
	 */
	private void checkIntegralArea(int t) {
		int[] pos = new int[2];
		integralArea.getLocationOnScreen(pos);
		// belowTop is true while integralArea's top on screen lies lower than topOffset; for
		// example, a top of 200 with topOffset 150 gives true.
		boolean belowTop = pos[1] - topOffset > 0;

		if (titleBarListener != null) {
			titleBarListener.onTitleBarChanged(belowTop);
		}
	}

	/**
	 * 移动频道栏
	 * 
	 * @param t
	 *            scrollY
	 */
	private void translateTopView(int t) {
		ViewHelper.setTranslationY(topView, t);
	}

	/**
	 * scrollY为负时候调用本函数，调整topView高度
	 * 
	 * @param t
	 *            scrollY
	 */
	private void adjustTopViewHeight(int t) {
		// With openScrollY 300, t = -20 makes the top view 320 pixels tall, and t = 0 restores
		// 300.
		topView.getLayoutParams().height = openScrollY - t;
		topView.requestLayout();
	}

	/**
	 * 弹回动画
	 */
	private void bounceBack() {
		if (animator == null || !animator.isRunning()) {
			// Runs from the last stretch value to 0, restoring the top view's height. No listener
			// is attached, so status is left unchanged.
			animator = ObjectAnimator.ofInt(this, "t", (int) -pullDistance / 5, 0);
			animator.setDuration(200);
			animator.start();
		}
	}

}
