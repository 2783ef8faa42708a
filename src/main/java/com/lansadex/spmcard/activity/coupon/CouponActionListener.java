/*
 * Single no-argument callback a host implements to react to one action.
 */
package com.lansadex.spmcard.activity.coupon;

public interface CouponActionListener {

    public void onAction();
}
