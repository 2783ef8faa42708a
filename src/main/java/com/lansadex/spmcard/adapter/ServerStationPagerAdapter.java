/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager, using the title at the same
 * index as each page's title.
 */
package com.lansadex.spmcard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ServerStationPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;
	
	public ServerStationPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must hold at least as many entries as fragments, or asking for a later page's
		// title throws.
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
