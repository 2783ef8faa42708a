/*
 * Lets a host activity hear when a coupon grab succeeds, on a 0000 grab reply.
 */
package com.lansadex.spmcard.activity.coupon;

public interface OnGrabListener {

    public void onGrabSuccess();
}
