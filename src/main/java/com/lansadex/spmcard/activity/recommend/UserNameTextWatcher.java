/*
 * Text watcher for the name field that lets the activity decide, after each edit, whether the
 * confirm button may be used.
 */
package com.lansadex.spmcard.activity.recommend;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rechecks the confirm button state after every edit of the watched field.
 */
class UserNameTextWatcher implements TextWatcher {
	final RecommendInputUserInfoActivity outer;

	UserNameTextWatcher(RecommendInputUserInfoActivity recommendInputUserInfoActivity) {
		outer = recommendInputUserInfoActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The check is delegated to updateConfirmButton, so every watched field goes through the
		// same rule.
		outer.updateConfirmButton();
	}
}
