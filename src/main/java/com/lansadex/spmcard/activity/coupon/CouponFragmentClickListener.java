/*
 * Forwards any click to the fragment's listener. If no listener is set, the click does nothing.
 */
package com.lansadex.spmcard.activity.coupon;

import android.view.View;

class CouponFragmentClickListener implements View.OnClickListener {
    final CouponFragment fragment;

    CouponFragmentClickListener(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onAction();
        }

    }
}
