/*
 * Click listener that dismisses the given dialog first and then calls submitExchange on
 * RecommendInputUserInfoActivity, so the submit starts with the dialog already closed.
 */
package com.lansadex.spmcard.activity.recommend;

import android.app.Dialog;
import android.view.View;

class DismissAndSubmitListener implements View.OnClickListener {
	final RecommendInputUserInfoActivity outer;
	private final Dialog dialog;

	DismissAndSubmitListener(RecommendInputUserInfoActivity recommendInputUserInfoActivity, Dialog dialog) {
		outer = recommendInputUserInfoActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		outer.submitExchange();
	}
}
