/*
 * Click handler for the cancel button of UserInfoActivity's message dialog; a click just dismisses
 * the dialog passed to the constructor.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final UserInfoActivity activity;
    private final Dialog dialog;

    CancelClickListener(UserInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
