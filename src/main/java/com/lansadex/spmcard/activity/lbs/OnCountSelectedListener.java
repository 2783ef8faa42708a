package com.lansadex.spmcard.activity.lbs;

/**
 * Step is 2 from CountFragment; null values mean go back to the city step.
 */
public interface OnCountSelectedListener {

    void onSelected(int step,String name, String code);
}
