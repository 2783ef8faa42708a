/*
 * Click handler that finishes the owning verification screen; it is wired to that screen's close
 * button once a prize has been shown.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {
    final VerificationActivity activity;

    CloseActivityListener(VerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
