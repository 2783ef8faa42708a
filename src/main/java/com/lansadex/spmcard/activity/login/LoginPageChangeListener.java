/*
 * Keeps the login activity's currentStep equal to the selected pager index and calls that page's
 * onShow, which is how the code page starts its request.
 */
package com.lansadex.spmcard.activity.login;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class LoginPageChangeListener implements OnPageChangeListener {

	final LoginActivity activity;

	LoginPageChangeListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentStep = position;
		BasePage page = (BasePage) activity.stepPageList.get(position);
		page.onShow();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
