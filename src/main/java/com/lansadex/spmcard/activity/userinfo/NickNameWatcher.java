/*
 * Keeps UpdateNickNameActivity's controls in step with the nickname field on each text change.
 * Empty text hides the save button and makes the clear area invisible. Otherwise the clear area
 * shows, and save appears only when the text differs from activity.nickName.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class NickNameWatcher implements TextWatcher {

    final UpdateNickNameActivity activity;

    NickNameWatcher(UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || TextUtils.isEmpty(s)) {
            activity.saveButton.setVisibility(View.GONE);
            activity.clearArea.setVisibility(View.INVISIBLE);
        } else {
            String nickName = s.toString();
            // Example: with activity.nickName set to abc, typing abcd shows save, and deleting
            // back to abc hides it again.
            if(!nickName.equals(activity.nickName)) {
                activity.saveButton.setVisibility(View.VISIBLE);
            } else {
                activity.saveButton.setVisibility(View.GONE);
            }
            activity.clearArea.setVisibility(View.VISIBLE);
        }
    }
}
