/*
 * Click handler that dismisses the one dialog it was built with, here the play-code dialog's
 * cancel button.
 */
package com.lansadex.spmcard.activity.login;

import android.app.Dialog;
import android.view.View;

class VCodeDialogDismissListener implements View.OnClickListener {

	final InputVCodePage page;
	private final Dialog dialog;

	VCodeDialogDismissListener(InputVCodePage page, Dialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
