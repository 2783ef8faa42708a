/*
 * Delivers a ResponseEvent to a BaseActivity as a Runnable, dismissing the progress dialog before
 * passing the event to response().
 */
package com.lansadex.spmcard.activity;

import com.lansadex.spmcard.core.event.ResponseEvent;

class ResponseRunnable implements Runnable {
    public void run() {
        activity.dismissProgressDialog();
        activity.response(response);
    }

    ResponseRunnable(BaseActivity activity, ResponseEvent response) {
        this.activity = activity;
        this.response = response;
    }

    final BaseActivity activity;
    private final ResponseEvent response;
}
