/*
 * Handles the confirm button of WarnFragment's close-confirmation dialog by dismissing the dialog
 * first and then having the fragment send its close request through requestCloseMsg.
 */
package com.lansadex.spmcard.activity.msg;

import android.view.View;

import com.lansadex.spmcard.dialog.ConfirmDialog;

class CloseDialogConfirmListener implements View.OnClickListener {

        final WarnFragment fragment;
        private final ConfirmDialog dialog;

        CloseDialogConfirmListener(WarnFragment fragment, ConfirmDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            fragment.requestCloseMsg();
        }
    }
