/*
 * Click handler for the confirm button of UserInfoActivity's message dialog; like the cancel
 * handler, a click only dismisses the dialog it was given.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final UserInfoActivity activity;
    private final Dialog dialog;

    ConfirmClickListener(UserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
