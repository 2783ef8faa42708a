/*
 * When the expand animation ends, sets the TTQPullView status field to Open and passes it to the
 * status listener, if one is set.
 */
package com.lansadex.component.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 展开动画结束：状态置为Open
 */
class OpenAnimationListener extends AnimatorListenerAdapter {

	private final TTQPullView view;

	OpenAnimationListener(TTQPullView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The status is assigned before notifying, so the listener sees Open on the view.
		view.status = TTQPullView$Status.Open;
		if (view.statusListener != null) {
			view.statusListener.onStatusChanged(view.status);
		}
	}
}
