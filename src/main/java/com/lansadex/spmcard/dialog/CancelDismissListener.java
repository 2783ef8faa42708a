/*
 * Holds its ConfirmDialog and dismisses it on any click of the view it is attached to.
 */
package com.lansadex.spmcard.dialog;

import android.view.View;

/**
 * ConfirmDialog取消按钮的默认行为：关闭对话框
 */
class CancelDismissListener implements View.OnClickListener {
	final ConfirmDialog owner;

	CancelDismissListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
