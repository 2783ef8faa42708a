/*
 * Closes the feedback prompt dialog on click and finishes the activity only when its submitted
 * flag is set.
 */
package com.lansadex.spmcard.activity;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
	
	final FeedbackActivity activity;

	FeedbackClickListener(FeedbackActivity FeedbackActivity) {
		this.activity = FeedbackActivity;
	}

	@Override
	public void onClick(View v) {
		activity.promptDialog.dismiss();
		if (activity.submitted)
			activity.finish();
	}

}
