/*
 * Click handler that closes the dialog passed at construction whenever a view it is attached to is
 * clicked.
 */
package com.lansadex.spmcard.activity.sign;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final SignActivity activity;

    private final Dialog dialog;

    DismissDialogClickListener(SignActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
