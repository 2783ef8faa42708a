/*
 * Animation listener that waits for the share menu's slide-out animation to end and only then
 * dismisses the activity's shareDialog, so the animation plays in full.
 */
package com.lansadex.spmcard.activity.recommend;

import android.view.animation.Animation;

/**
 * 分享菜单滑出动画结束后关闭分享对话框
 */
class DismissAnimationListener implements Animation.AnimationListener {

	final RecommendActivity activity;

	DismissAnimationListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.shareDialog.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
