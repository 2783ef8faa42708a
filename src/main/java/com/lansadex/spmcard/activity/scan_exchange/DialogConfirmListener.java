/*
 * Confirm-button handler for the exchange-failed message dialog. It dismisses the dialog and then
 * finishes the verification screen, so a failed exchange ends that screen.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.view.View;

import com.lansadex.spmcard.dialog.MessageDialog;

class DialogConfirmListener implements View.OnClickListener {
    final VerificationActivity activity;
    private final MessageDialog alertDialog;

    DialogConfirmListener(VerificationActivity activity, MessageDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
        activity.finish();
    }
}
