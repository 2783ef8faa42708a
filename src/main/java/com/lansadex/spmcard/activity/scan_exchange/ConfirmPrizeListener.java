/*
 * Click handler that holds the prize shown on the verification screen. A click asks that screen to
 * exchange the prize by passing its serial number to requestExchange.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.view.View;

import com.lansadex.spmcard.core.model.PrizeInfo;

class ConfirmPrizeListener implements View.OnClickListener {
    final VerificationActivity activity;
    private final PrizeInfo prizeInfo;

    ConfirmPrizeListener(VerificationActivity activity, PrizeInfo prizeInfo) {
        this.activity = activity;
        this.prizeInfo = prizeInfo;
    }

    @Override
    public void onClick(View v) {
        activity.requestExchange(prizeInfo.getSn());
    }
}
