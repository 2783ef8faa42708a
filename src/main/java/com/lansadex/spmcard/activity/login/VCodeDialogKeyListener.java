/*
 * Lets the back key close the code menu through the page's slide-out animation; returning true
 * consumes the key, so the dialog's own back handling is skipped.
 */
package com.lansadex.spmcard.activity.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VCodeDialogKeyListener implements DialogInterface.OnKeyListener {

	final InputVCodePage page;

	VCodeDialogKeyListener(InputVCodePage page) {
		this.page = page;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			page.hideMenu();
			return true;
		}
		return false;
	}

}
