/*
 * Runnable that closes the dialog it was built with. It only calls dismiss while that dialog is
 * still showing, so running it on a closed dialog does nothing.
 */
package com.lansadex.spmcard.activity.sign;

import android.app.Dialog;

class DismissDialogTask implements Runnable {

    final SignActivity activity;

    private final Dialog dialog;

    DismissDialogTask(SignActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
