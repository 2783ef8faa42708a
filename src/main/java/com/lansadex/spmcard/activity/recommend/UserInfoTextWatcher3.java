package com.lansadex.spmcard.activity.recommend;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Same as the first watcher, attached to a third input field.
 */
class UserInfoTextWatcher3 implements TextWatcher {
	final RecommendInputUserInfoActivity outer;

	UserInfoTextWatcher3(RecommendInputUserInfoActivity recommendInputUserInfoActivity) {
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
		outer.updateConfirmButton();
	}
}
