/*
 * Moves the county picker between levels after a city-level selection: an empty name steps back to
 * page 0 and hides the province label, while a real name advances to page 2 and shows it as the
 * city label.
 */
package com.lansadex.spmcard.activity.lbs;

import android.text.TextUtils;
import android.view.View;

/**
  * 跳转市级选项列表
  * <pre>
  * 1、显示市级名称
  * 2、跳转到县级列表或者页面
  * </pre>
  *
  */
class StepSwitchListener implements OnAreaSelectedListener {

	final CountyLBSActivity activity;
	 
	StepSwitchListener(CountyLBSActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onSelected(int step, String name, String code) {
		
		  if (TextUtils.isEmpty(name)) {
           activity.viewPager.setCurrentItem(0);
           activity.arrow1View.setVisibility(View.GONE);
           activity.provinceNameView.setVisibility(View.GONE);
		   } else {
		       activity.viewPager.setCurrentItem(2);
             activity.arrow2View.setVisibility(View.VISIBLE);
             activity.cityNameView.setText(name);
             activity.cityNameView.setVisibility(View.VISIBLE);
		   }
    }

}
