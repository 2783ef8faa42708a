/*
 * Each run adds one second to the fragment's serverTime, re-checks coupon start times, and
 * re-posts itself one second later.
 */
package com.lansadex.spmcard.activity.coupon;

class ServerTimeTicker implements Runnable {
    final ObtainCouponFragment fragment;

    ServerTimeTicker(ObtainCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.serverTime += 1000;
        fragment.updateCouponStatus();
        fragment.handler2.postDelayed(fragment.timeTicker, 1000);
    }
}
