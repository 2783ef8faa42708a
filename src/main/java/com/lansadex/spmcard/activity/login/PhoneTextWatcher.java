/*
 * Enables the phone page's next button only while the input holds text, checking after every edit;
 * the before and during callbacks do nothing.
 */
package com.lansadex.spmcard.activity.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
	
	final InputPhoneNumberPage page;

	PhoneTextWatcher(InputPhoneNumberPage page){
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A lone space still enables the button; the number's format is checked later in nextStep.
		if(TextUtils.isEmpty(s)){
			page.nextButton.setEnabled(false);
		}else{
			page.nextButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**onTextChanged
     * 编辑框的内容发生改变时的回调方法
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
