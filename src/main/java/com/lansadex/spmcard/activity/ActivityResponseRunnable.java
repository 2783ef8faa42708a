/*
 * Delivers a ResponseEvent to a BaseFragmentActivity as a Runnable that can be posted to run
 * later.
 */
package com.lansadex.spmcard.activity;

import com.lansadex.spmcard.core.event.ResponseEvent;

class ActivityResponseRunnable implements Runnable {
    public void run() {
        // Hides the progress dialog before handleResponse runs, so the handler starts with no
        // progress dialog showing.
        activity.dismissProgressDialog();
        activity.handleResponse(response);
    }

    ActivityResponseRunnable(BaseFragmentActivity activity, ResponseEvent response) {
        this.activity = activity;
        this.response = response;
    }

    final BaseFragmentActivity activity;
    private final ResponseEvent response;
}
