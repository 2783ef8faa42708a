/*
 * Delivers a ResponseEvent to a BaseFragment as a Runnable, dismissing the progress dialog first
 * and then passing the event to handleResponse.
 */
package com.lansadex.spmcard.activity;

import com.lansadex.spmcard.core.event.ResponseEvent;

class FragmentResponseRunnable implements Runnable {
    public void run() {
        fragment.dismissProgressDialog();
        fragment.handleResponse(response);
    }

    FragmentResponseRunnable(BaseFragment fragment, ResponseEvent response) {
        this.fragment = fragment;
        this.response = response;
    }

    final BaseFragment fragment;
    private final ResponseEvent response;
}
