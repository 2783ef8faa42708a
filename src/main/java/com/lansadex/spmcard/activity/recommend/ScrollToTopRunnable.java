/*
 * Runnable that scrolls the given TTQScrollView to its very top with fullScroll(FOCUS_UP), which
 * also moves focus to the topmost focusable child.
 */
package com.lansadex.spmcard.activity.recommend;

import android.widget.ScrollView;

import com.lansadex.component.widget.TTQScrollView;

class ScrollToTopRunnable implements Runnable {
	final RecommendActivity outer;
	private final TTQScrollView scrollView;
	
	ScrollToTopRunnable(RecommendActivity recommendActivity, TTQScrollView scrollView) {
		outer = recommendActivity;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
}
