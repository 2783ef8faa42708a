/*
 * When run, ends the pull-to-refresh animation on the activity's list view.
 */
package com.lansadex.spmcard.activity.coupon;

class CouponDetailRefresher implements Runnable {
    final CouponDetailListActivity activity;

    CouponDetailRefresher(CouponDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.onRefreshComplete();
    }
}
