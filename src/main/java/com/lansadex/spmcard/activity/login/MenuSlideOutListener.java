/*
 * Animation listener that closes the page's menuDialog when the slide-out animation ends, so the
 * dialog stays on screen while the menu animates out.
 */
package com.lansadex.spmcard.activity.login;

import android.view.animation.Animation;

/**
 * Closes the code menu dialog once its slide-out animation has ended.
 */
class MenuSlideOutListener implements Animation.AnimationListener {
    final InputVCodePage page;

    MenuSlideOutListener(InputVCodePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.menuDialog.dismiss();
    }
}
