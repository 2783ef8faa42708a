/*
 * Makes back on the feedback prompt dialog act like its button: it dismisses the dialog and
 * finishes the activity if submitted.
 */
package com.lansadex.spmcard.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FeedbackKeyListener implements DialogInterface.OnKeyListener {

	final FeedbackActivity activity;

	FeedbackKeyListener(FeedbackActivity FeedbackActivity) {
		this.activity = FeedbackActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			activity.promptDialog.dismiss();
			if (activity.submitted)
				activity.finish();
			// Returning true consumes back, so the dialog's default handling does not also run;
			// other keys return false.
			return true;
		} 
		return false;
	}

}
