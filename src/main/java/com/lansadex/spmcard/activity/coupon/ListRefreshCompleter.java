/*
 * When run, ends the pull-to-refresh animation of the fragment's coupon list. It is posted when
 * there is no further page to load.
 */
package com.lansadex.spmcard.activity.coupon;

class ListRefreshCompleter implements Runnable {
    final ObtainCouponFragment fragment;

    ListRefreshCompleter(ObtainCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.onRefreshComplete();
    }
}
