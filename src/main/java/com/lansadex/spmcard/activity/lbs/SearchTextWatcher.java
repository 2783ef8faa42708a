/*
 * Text watcher for the search box: makes the clear button visible on any text and starts a search
 * once the text has two or more characters.
 */
package com.lansadex.spmcard.activity.lbs;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button once there is text; from two characters on, the text becomes the
 * screen's keyword and is searched.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchCountActivity activity;

    SearchTextWatcher(SearchCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            // The button is only ever made visible here; hiding it again on empty text is left to
            // other code.
            activity.clearButton.setVisibility(View.VISIBLE);
        }
        // One character shows the clear button but does not search; "ab" stores "ab" as the
        // keyword and searches for it.
        if (TextUtils.isEmpty(editable) || editable.length() < 2) {
            return;
        }
        // The keyword is stored before the search so the activity's later steps read the same text
        // that was searched.
        activity.keyword = editable.toString();
        activity.searchKeyword(activity.keyword);
    }
}
