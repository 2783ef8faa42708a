/*
 * Dialog key listener for the back key: it asks RecommendActivity to dismiss its share dialog and
 * returns true to consume the event. Every other key returns false and gets the dialog's default
 * handling.
 */
package com.lansadex.spmcard.activity.recommend;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackKeyListener implements DialogInterface.OnKeyListener{
	final RecommendActivity outer;
	
	DismissOnBackKeyListener(RecommendActivity recommendActivity) {
		outer = recommendActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			outer.dismissShareDialog();
			result = true;
		}
		return result;
	}
}
