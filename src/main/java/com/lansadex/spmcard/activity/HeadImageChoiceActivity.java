/*
 * Shows the popup menu layout with take-picture, choose-from-photo and dismiss buttons, and sends
 * all three taps to one HeadImageChoiceClickListener built with this activity.
 */
package com.lansadex.spmcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lansadex.spmcard.R;

public class HeadImageChoiceActivity extends BaseActivity{
	Button takePictureButton, choiceFromPhotoButton, dismissButton;
	Intent intent;
	
	/**
	 * Built during field initialisation, before onCreate runs, so it is ready to attach as soon as
	 * the buttons are found.
	 */
	private View.OnClickListener clickListener = new HeadImageChoiceClickListener(
			this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_popupmenu);
		takePictureButton = (Button) findViewById(R.id.button_take_picture);
		choiceFromPhotoButton = (Button) findViewById(R.id.button_choice_from_photo);
		dismissButton = (Button) findViewById(R.id.button_dismiss);

		takePictureButton.setOnClickListener(clickListener);
		choiceFromPhotoButton.setOnClickListener(clickListener);
		dismissButton.setOnClickListener(clickListener);
		
		intent = getIntent();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0, 0 turns off the exit animation when back closes the menu.
		overridePendingTransition(0, 0);
	}
}
