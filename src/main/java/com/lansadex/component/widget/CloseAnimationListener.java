/*
 * When the collapse animation ends, sets the TTQPullView status field to Close and passes it to
 * the view's status listener, if one is set.
 */
package com.lansadex.component.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 收起动画结束：状态置为Close
 */
class CloseAnimationListener extends AnimatorListenerAdapter {

	private final TTQPullView view;

	CloseAnimationListener(TTQPullView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The status is assigned before the callback, so a listener reading the view sees Close.
		view.status = TTQPullView$Status.Close;
		if (view.statusListener != null) {
			view.statusListener.onStatusChanged(view.status);
		}
	}
}
