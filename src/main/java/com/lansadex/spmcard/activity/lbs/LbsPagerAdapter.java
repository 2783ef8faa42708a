/*
 * Pager adapter that serves fragments straight from the activity's fragments list, so page
 * positions and the page count always mirror that list.
 */
package com.lansadex.spmcard.activity.lbs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class LbsPagerAdapter extends FragmentPagerAdapter {

    final CountyLBSActivity activity;

    public LbsPagerAdapter(CountyLBSActivity activity,FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }
}
