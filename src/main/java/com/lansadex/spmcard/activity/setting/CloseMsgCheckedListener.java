/*
 * Turns the notification switch in SettingActivity into a request: checked becomes state 0 and
 * unchecked becomes 1, which is stored on the activity and sent by requestCloseMsg.
 */
package com.lansadex.spmcard.activity.setting;

import android.widget.CompoundButton;

class CloseMsgCheckedListener implements
CompoundButton.OnCheckedChangeListener {
	final SettingActivity settingActivity;
	CloseMsgCheckedListener(SettingActivity activity){
		settingActivity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		settingActivity.closeMsgState = isChecked ? 0 : 1;
		settingActivity.requestCloseMsg(settingActivity.closeMsgState);
	}
	
}
