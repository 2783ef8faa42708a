/*
 * Keeps the activity's currentStep matched to the pager: each newly selected page index is written
 * into that shared field and logged, while the scroll callbacks do nothing.
 */
package com.lansadex.spmcard.activity.lbs;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

class PagerChangeListener implements OnPageChangeListener {

	final CountyLBSActivity activity;

	PagerChangeListener(CountyLBSActivity activity) {
		this.activity = activity;
	}
	
	 /**
     * 页面切换时，记录当前步骤
     */
    @Override
    public void onPageSelected(int position) {
        // Fires for setCurrentItem calls that change the page as well as for swipes, so the field
        // follows every page change.
        activity.currentStep = position;
        Log.d("Ivo", "currentStep=" + activity.currentStep);
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	
    }

    @Override
    public void onPageScrollStateChanged(int state) {
     
    }

}
