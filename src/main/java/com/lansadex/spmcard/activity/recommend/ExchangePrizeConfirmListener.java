/*
 * Click listener for a RecommendExchangePrizeActivity ConfirmDialog that dismisses the dialog
 * before finishing the activity, so the dialog closes before the activity that owns its window is
 * torn down.
 */
package com.lansadex.spmcard.activity.recommend;

import android.view.View;

import com.lansadex.spmcard.dialog.ConfirmDialog;

class ExchangePrizeConfirmListener implements View.OnClickListener {
	final RecommendExchangePrizeActivity outer;
	private final ConfirmDialog dialog;

	ExchangePrizeConfirmListener(RecommendExchangePrizeActivity recommendExchangePrizeActivity, ConfirmDialog dialog) {
		outer = recommendExchangePrizeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		outer.finish();
	}
}
