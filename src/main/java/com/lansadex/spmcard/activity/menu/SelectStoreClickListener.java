/*
 * Click handler for the confirm button of a prompt dialog: it closes the dialog it was built with,
 * then starts the store-selection screen from the menu activity's context field.
 */
package com.lansadex.spmcard.activity.menu;

import android.content.Intent;
import android.view.View;

import com.lansadex.spmcard.dialog.PromptDialog;
import com.lansadex.spmcard.activity.store.SelectStoreActivity;

class SelectStoreClickListener implements View.OnClickListener{
	final SlideMenuActivity menuActivity;
	private final PromptDialog dialog;

	SelectStoreClickListener(SlideMenuActivity menuActivity, PromptDialog dialog){
		this.menuActivity = menuActivity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		menuActivity.context.startActivity(new Intent(menuActivity.context, SelectStoreActivity.class));
	}
}
