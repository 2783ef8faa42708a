/*
 * Click handler that dismisses the dialog it was built with. ObtainCouponFragment uses it for the
 * close button of the grab-result dialog.
 */
package com.lansadex.spmcard.activity.coupon;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final ObtainCouponFragment fragment;
    private final Dialog dialog;

    DialogDismissListener(ObtainCouponFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
