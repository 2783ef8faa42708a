/*
 * Text watcher for the address field that asks the activity to recheck its confirm button after
 * each edit.
 */
package com.lansadex.spmcard.activity.recommend;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Same as UserNameTextWatcher, attached to the address field.
 */
class UserAddrTextWatcher implements TextWatcher {
	final RecommendInputUserInfoActivity outer;

	UserAddrTextWatcher(RecommendInputUserInfoActivity recommendInputUserInfoActivity) {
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
		// afterTextChanged runs once per completed edit, including deletions, so clearing the
		// field also rechecks the button.
		outer.updateConfirmButton();
	}
}
