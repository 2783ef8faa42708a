/*
 * Handles a failed search by returning the pager to page 1 and showing the passed name as the
 * province label with its arrow; step and code are ignored.
 */
package com.lansadex.spmcard.activity.lbs;

import android.view.View;

/**
 * 查找失败
 * <pre>
 * 1、显示搜索的省份名称
 * 2、跳转城市选择列表
 * </pre>
 *
 */
class ErrorShowListener implements LbsCallback {

    final CountyLBSActivity activity;

    ErrorShowListener(CountyLBSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchResult(int step, String name, String code) {
        activity.viewPager.setCurrentItem(1);
        activity.arrow1View.setVisibility(View.VISIBLE);
        activity.provinceNameView.setText(name);
        activity.provinceNameView.setVisibility(View.VISIBLE);
    }

}
