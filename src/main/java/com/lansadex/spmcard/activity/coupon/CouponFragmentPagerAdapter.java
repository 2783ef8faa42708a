/*
 * Pager adapter that serves a caller-supplied list of fragments. The page count is the list size,
 * and page n is the fragment at index n. The raw-typed list is stored by reference, not copied.
 */
package com.lansadex.spmcard.activity.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class CouponFragmentPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    final CouponFragmentActivity activity;

    public CouponFragmentPagerAdapter(CouponFragmentActivity activity,
                                      FragmentManager fm, List fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int arg0) {
        // There is no bounds check, so an index outside the list throws IndexOutOfBoundsException
        // from List.get.
        return fragments.get(arg0);
    }

}
