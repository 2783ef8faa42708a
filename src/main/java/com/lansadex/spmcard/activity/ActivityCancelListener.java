/*
 * Relays a dialog cancel to its activity, so cancelling the dialog runs BaseActivity.cancel().
 */
package com.lansadex.spmcard.activity;

import android.content.DialogInterface;

class ActivityCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	public void onCancel(DialogInterface dialog) {
		activity.cancel();
	}

	ActivityCancelListener(BaseActivity activity) {
		this.activity = activity;
	}
}
