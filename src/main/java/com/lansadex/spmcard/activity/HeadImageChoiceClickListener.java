/*
 * Returns the chosen photo source to the caller: the clicked view picks a code, which is put under
 * "key_photo_capture_pick" in the activity's intent. That intent is set as an OK result before the
 * activity finishes.
 */
package com.lansadex.spmcard.activity;

import android.app.Activity;
import android.view.View;

class HeadImageChoiceClickListener implements View.OnClickListener {

	final HeadImageChoiceActivity activity;

	HeadImageChoiceClickListener(HeadImageChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.takePictureButton) {
			activity.intent.putExtra("key_photo_capture_pick", 101);
			activity.setResult(Activity.RESULT_OK, activity.intent);
		} else if (v == activity.choiceFromPhotoButton) {
			activity.intent.putExtra("key_photo_capture_pick", 110);
			activity.setResult(Activity.RESULT_OK, activity.intent);
		} else {
			// Any view other than the two buttons yields 100, still with RESULT_OK, so callers
			// must read the code.
			activity.intent.putExtra("key_photo_capture_pick", 100);
			activity.setResult(Activity.RESULT_OK, activity.intent);
		}
		activity.finish();
		// (0, 0) turns off the transition animation for this finish.
		activity.overridePendingTransition(0, 0);
	}

}
