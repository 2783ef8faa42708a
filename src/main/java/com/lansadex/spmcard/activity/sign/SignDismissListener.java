/*
 * Dismiss callback that makes the owning SignActivity request the sign-in state again every time
 * the dialog closes.
 */
package com.lansadex.spmcard.activity.sign;

import android.content.DialogInterface;

class SignDismissListener implements DialogInterface.OnDismissListener {

    final SignActivity activity;

    SignDismissListener(SignActivity activity) {
        this.activity = activity;
    }

    /**
     * 弹窗关闭后请求签到状态
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.requestSignState();
    }
}
