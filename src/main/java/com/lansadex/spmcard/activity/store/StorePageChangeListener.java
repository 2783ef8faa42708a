/*
 * Tracks the selection pager's current step and shows the search button only on the province step.
 * Unless skipPageLoad is set, it gives the newly selected page the pager and asks it to load its
 * data.
 */
package com.lansadex.spmcard.activity.store;

import android.support.v4.view.ViewPager;
import android.view.View;

class StorePageChangeListener implements ViewPager.OnPageChangeListener {
	final SelectStoreActivity activity;

	StorePageChangeListener(SelectStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		// Nothing to do
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Nothing to do
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPageIndex = position;
		if (activity.currentPageIndex == 0) {
			activity.searchButton.setVisibility(View.VISIBLE);
		}else{
			activity.searchButton.setVisibility(View.INVISIBLE);
		}
		if (!activity.skipPageLoad) {
			// The index matches the pages order: 0 province, 1 city, 2 store.
			BasePage page = (BasePage) activity.pages.get(activity.currentPageIndex);
			page.setViewPager(activity.viewPager);
			page.loadData();
		}
	}
}
