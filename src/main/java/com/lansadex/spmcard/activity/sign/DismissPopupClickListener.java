package com.lansadex.spmcard.activity.sign;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {

    final SignActivity activity;


    DismissPopupClickListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This assumes dialog_rule has been created before the click can happen.
        activity.dialog_rule.dismiss();
    }
}
