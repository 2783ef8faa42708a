/*
 * Shows the installed version and lets the user ask the server for a newer one. A tap on the
 * update button checks connectivity, shows a progress dialog and sends a VersionRequest tagged
 * 6000. The base class then calls response, which hands the version info to UpdateChecker when the
 * reply type is 1001 and the server code is "0000", and otherwise shows a toast. cancel stops any
 * request still held in the fields.
 */
package com.lansadex.spmcard.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.activity.update.UpdateChecker;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.AccountCheckRequest;
import com.lansadex.spmcard.core.request.VersionRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private VersionRequest versionRequest;
	private AccountCheckRequest pendingRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initViews();
	}
	
	private void initViews(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.newversion_button).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.smpcard_about_title));
		((TextView)findViewById(R.id.version_about)).setText(getString(R.string.version_label, getVersionName()));
	}

	/**
	 * Reads versionName from the package manager; any exception is logged and the default_version
	 * string is returned instead.
	 */
	public String getVersionName(){
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getString(R.string.default_version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.newversion_button:
				// 检测新版本
				checkVersion();
				break;
		}
	}
	
	private void checkVersion(){
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_erro, Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog();
			versionRequest = new VersionRequest(RequestInfo.Model.GET);
			// Tag 6000 is what response matches to recognise the version reply; the empty Object
			// array carries no parameters.
			versionRequest.send(6000, new Object[]{});
			MobclickAgent.onEvent(this, "cardsetting_3004");
		}
	}
	
	@Override
	protected void cancel() {
		super.cancel();
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		if(versionRequest != null){
			versionRequest.cancel();
		}
	}

	@Override
	protected void response(ResponseEvent responseEvent) {
		// The dialog is dismissed for every event, including ones with other tags, before the tag
		// is checked.
		dismissProgressDialog();
		if(responseEvent.getCode() == 6000){
			if(responseEvent.getType() == 1001){
				if (versionRequest != null) {
					if("0000".equals(versionRequest.getVersionInfo().getCode())){
						new UpdateChecker(this).handleManualVersionCheck(versionRequest.getVersionInfo(), responseEvent.getType());
					} else {
						// A server code other than "0000" shows the server's own message rather
						// than a fixed string.
						ToastUtils.showToast(this, versionRequest.getVersionInfo().getMsg());
					}
				}
			} else {
				ToastUtils.showToast(this, R.string.spmcard_check_version_failed);
			}
		}
	}
}
