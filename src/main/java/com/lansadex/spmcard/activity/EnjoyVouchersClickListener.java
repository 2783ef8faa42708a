/*
 * Closes the voucher prompt dialog on click, and also finishes the activity once its submitted
 * flag is set; otherwise only the dialog closes.
 */
package com.lansadex.spmcard.activity;

import android.view.View;

class EnjoyVouchersClickListener implements View.OnClickListener {
	
	final EnjoyVouchersActivity activity;

	EnjoyVouchersClickListener(EnjoyVouchersActivity enjoyVouchersActivity) {
		this.activity = enjoyVouchersActivity;
	}

	@Override
	public void onClick(View v) {
		activity.promptDialog.dismiss();
		if (activity.submitted)
			activity.finish();
	}

}
