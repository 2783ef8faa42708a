/*
 * Reacts to each text change in UpdatePlantAreaActivity's area field. Empty text hides the update
 * button and makes the clear area invisible. Non-empty text shows the clear area, and text that
 * differs from activity.plantArea also shows the update button.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PlantAreaWatcher implements TextWatcher {

    final UpdatePlantAreaActivity activity;

    PlantAreaWatcher(UpdatePlantAreaActivity activity) {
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
            activity.updateButton.setVisibility(View.GONE);
            activity.clearArea.setVisibility(View.INVISIBLE);
        } else {
            // formatArea runs only for changed text, before the update button is shown; text equal
            // to the stored area skips it and hides the button.
            if(!s.toString().equals(activity.plantArea)) {
                activity.formatArea(s.toString());
                activity.updateButton.setVisibility(View.VISIBLE);
            } else {
                activity.updateButton.setVisibility(View.GONE);
            }
            activity.clearArea.setVisibility(View.VISIBLE);
        }
    }
}
