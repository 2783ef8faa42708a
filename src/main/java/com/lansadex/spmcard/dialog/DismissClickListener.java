/*
 * Click handler that dismisses a MessageDialog by reaching its package-private dialog field
 * directly.
 */
package com.lansadex.spmcard.dialog;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener{
	final MessageDialog owner;
	DismissClickListener(MessageDialog owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
	}

}
