/*
 * Click handler for the confirm button of the grab-result dialog. It closes the dialog, then opens
 * CouponDetailListActivity for the amount of the coupon at the fragment's selectedPosition, passed
 * as a string extra.
 */
package com.lansadex.spmcard.activity.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class CouponDetailClickListener implements View.OnClickListener {
    final ObtainCouponFragment fragment;
    private final Dialog dialog;

    CouponDetailClickListener(ObtainCouponFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // selectedPosition is set in onItemClick before the grab is sent, so this reads the coupon
        // whose grab just succeeded.
        int amount = fragment.adapter.getCoupon(fragment.selectedPosition).getAmount();
        Intent intent = new Intent(fragment.getActivity(), CouponDetailListActivity.class);
        intent.putExtra("key_amount", String.valueOf(amount));
        fragment.startActivity(intent);
    }
}
