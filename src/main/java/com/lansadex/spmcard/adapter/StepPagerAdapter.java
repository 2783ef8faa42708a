/*
 * Pages a caller-supplied list of step views, adding each view to the container on instantiation
 * and removing it on destroy.
 */
package com.lansadex.spmcard.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StepPagerAdapter extends PagerAdapter {

	private List<View> views = new ArrayList<View>();
	
	public StepPagerAdapter(List<View> views) {
		this.views = views;
	}
	
	public View getPageView(int page) {
		// Returns null for a null or empty list or a page past the end, e.g. page 3 of three
		// views; a negative page still reaches get and throws.
		if (views == null || views.isEmpty() || views.size() - 1 < page) {
			return null;
		}
		return views.get(page);
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
