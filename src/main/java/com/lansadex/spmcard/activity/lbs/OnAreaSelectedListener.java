package com.lansadex.spmcard.activity.lbs;

/**
 * Step is 1 from CityListFragment; a null name and code mean go back a step.
 */
public interface OnAreaSelectedListener {

    void onSelected(int step, String areaName, String code);
}
