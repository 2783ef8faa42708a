/*
 * Dismisses WarnFragment's close-confirmation dialog when its cancel button is clicked, leaving
 * the close request unsent; showCloseConfirmDialog creates one per dialog.
 */
package com.lansadex.spmcard.activity.msg;

import android.view.View;

import com.lansadex.spmcard.dialog.ConfirmDialog;

class CloseDialogCancelListener implements View.OnClickListener {

        final WarnFragment fragment;
        private final ConfirmDialog dialog;

        CloseDialogCancelListener(WarnFragment fragment, ConfirmDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
