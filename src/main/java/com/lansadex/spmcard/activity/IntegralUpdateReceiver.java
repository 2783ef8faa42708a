/*
 * Reloads the ActCenterActivity's integral list when a broadcast with action
 * "com.lansadex.UPDATE_INTEGRAL_ACTION" arrives.
 */
package com.lansadex.spmcard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntegralUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With the constant first, an intent with no action just fails the check and throws no
        // NullPointerException.
        if("com.lansadex.UPDATE_INTEGRAL_ACTION".equals(action)) {
            activity.requestIntegralList(true);
        }
    }

    IntegralUpdateReceiver(ActCenterActivity activity) {
        this.activity = activity;
    }

    final ActCenterActivity activity;
}
