/*
 * Click handler for the close button of the authority-error dialog. It dismisses the dialog first
 * and then finishes the verification screen behind it.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final VerificationActivity activity;
    private final Dialog dialog;

    DialogCloseListener(VerificationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
