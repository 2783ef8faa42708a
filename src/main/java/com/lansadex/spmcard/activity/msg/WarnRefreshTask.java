/*
 * Hides WarnFragment's close tip when run; showCloseMsgIfNeeded posts it to run 4000 ms after
 * showing the tip.
 */
package com.lansadex.spmcard.activity.msg;

import android.view.View;

class WarnRefreshTask implements Runnable {

        final WarnFragment fragment;

        WarnRefreshTask(WarnFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.closeMsgView.setVisibility(View.GONE);
        }
    }
