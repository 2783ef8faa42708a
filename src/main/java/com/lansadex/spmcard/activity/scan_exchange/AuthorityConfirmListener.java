/*
 * Click listener that closes the permission error dialog and then finishes the verification
 * activity.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button of the permission error dialog; like its close button, it dismisses the dialog
 * and leaves the verification screen.
 */
class AuthorityConfirmListener implements View.OnClickListener {
    final VerificationActivity activity;
    private final Dialog dialog;

    AuthorityConfirmListener(VerificationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // closing window.
        dialog.dismiss();
        activity.finish();
    }
}
