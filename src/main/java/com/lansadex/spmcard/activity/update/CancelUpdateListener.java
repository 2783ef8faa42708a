/*
 * Handles the "取消" button of the optional update dialog by dismissing it, so no download starts
 * and the app keeps running.
 */
package com.lansadex.spmcard.activity.update;

import android.content.DialogInterface;

/**
 * 点击取消按钮监听器
 * 
 *
 */
class CancelUpdateListener implements DialogInterface.OnClickListener {
    final UpdateChecker updater;

    CancelUpdateListener(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
