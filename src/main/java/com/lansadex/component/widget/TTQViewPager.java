/*
 * ViewPager whose swiping can be switched off with setScrollable. scrollable starts false, so
 * swipes are ignored until it is enabled, while setCurrentItem still changes pages.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TTQViewPager extends ViewPager {

	private boolean scrollable;

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public TTQViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTQViewPager(Context context) {
		super(context);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false from both touch methods means the pager neither claims nor consumes the
		// gesture, which leaves it to child views and parents.
		if (!scrollable)
			return false;

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollable)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
