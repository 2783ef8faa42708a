/*
 * Click listener that dismisses the dialog it was built with and takes no other action, leaving
 * RecommendInputUserInfoActivity as it is.
 */
package com.lansadex.spmcard.activity.recommend;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final RecommendInputUserInfoActivity outer;
	private final Dialog dialog;

	DismissDialogListener(RecommendInputUserInfoActivity recommendInputUserInfoActivity, Dialog dialog) {
		outer = recommendInputUserInfoActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
