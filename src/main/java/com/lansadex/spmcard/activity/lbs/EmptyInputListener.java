/*
 * Reacts to a county-level selection: only an empty name moves the activity's pager back to page 1
 * and hides the second arrow and the city label; any other name changes nothing.
 */
package com.lansadex.spmcard.activity.lbs;

import android.text.TextUtils;
import android.view.View;

/**
 * 县级名称为空
 * <pre>
 * 1、隐藏市级名称
 * 2、跳转市级选择列表
 * </pre>
 *
 */
class EmptyInputListener implements OnCountSelectedListener {

    final CountyLBSActivity activity;

    EmptyInputListener(CountyLBSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int step, String name, String code) {

        if (TextUtils.isEmpty(name)) {
            activity.viewPager.setCurrentItem(1);
            activity.arrow2View.setVisibility(View.GONE);
            activity.cityNameView.setVisibility(View.GONE);
        }
    }
}
