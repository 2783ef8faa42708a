/*
 * A broadcast receiver whose onReceive does nothing with the context and intent it gets.
 */
package com.lansadex.spmcard.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApkInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
	}
}
