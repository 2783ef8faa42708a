/*
 * Click listener for a RecommendExchangePrizeActivity ConfirmDialog that only dismisses the dialog
 * and keeps the activity open, unlike the confirm listener, which also finishes it.
 */
package com.lansadex.spmcard.activity.recommend;

import android.view.View;

import com.lansadex.spmcard.dialog.ConfirmDialog;

class ExchangePrizeCloseListener implements View.OnClickListener {
	final RecommendExchangePrizeActivity outer;
	private final ConfirmDialog dialog;

	ExchangePrizeCloseListener(RecommendExchangePrizeActivity recommendExchangePrizeActivity, ConfirmDialog dialog) {
		outer = recommendExchangePrizeActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
