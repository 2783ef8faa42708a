/*
 * Shows a confirm screen for a login code passed in as the "vcode" intent extra, and closes at
 * once if that extra is missing or empty. Confirming sends the code with request code 15110, and
 * response() matches that code before reading the request's result. A "0000" result and the back
 * and cancel controls all lead to openMain(), while "0008" calls requestToken(). A Timer started
 * in onCreate runs LoginTimeoutTask after two minutes and is cancelled in onStop.
 */
package com.lansadex.spmcard.activity.login.zwq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request2.ScanOperateRequest;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.ScanOperate;

import java.util.Timer;

/**
 * @ClassName: ScanForLoginActivity
 * @Description: 扫描二维码工具以供登录
 * 
 */
public class ScanForLoginActivity extends BaseActivity<CommonModel> implements View.OnClickListener {

	/**
	 * Created only when a code is present, so it stays null if onCreate returns early.
	 */
	private Timer timer;
	private String vcode;
	/**
	 * Holds the request last sent by submitConfirm; response() casts its result to ScanOperate, so
	 * it must be set before a 15110 event is handled.
	 */
	private ScanOperateRequest apiRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			vcode = intent.getStringExtra("vcode");
		}
		// With no code there is nothing to confirm; returning here also skips creating the timer,
		// which onStop allows for with its null check.
		if(TextUtils.isEmpty(vcode)){
			finish();
			return;
		}else{
			setContentView(R.layout.activity_scanforlogin);
			((Button)findViewById(R.id.btn_back)).setOnClickListener(this);
			((Button)findViewById(R.id.btn_confirm)).setOnClickListener(this);
			((TextView)findViewById(R.id.tv_cancel)).setOnClickListener(this);
		}
		// Fires after 120 * 1000 ms, which is two minutes.
		timer = new Timer();
		timer.schedule(new LoginTimeoutTask(this), 120 * 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			openMain();
			break;
		case R.id.btn_confirm:
			submitConfirm();
			break;
		case R.id.tv_cancel:
			openMain();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		if (timer != null) {
			timer.cancel();
		}
		super.onStop();
	}

	@Override
	protected void response(ResponseEvent event) {
		dismissProgressDialog();
		// 15110 is the request code passed to send() in submitConfirm; events with other codes
		// only close the progress dialog.
		if(event.getCode() == 15110){
			// 1001 marks a completed response; any other type is reported as a network or request
			// failure.
			if(event.getType() == 1001){
				String code = ((ScanOperate) apiRequest.getResult()).getCode();
				if("0000".equals(code)){
					openMain();
				}else if("0008".equals(code)){
					requestToken();
				}else{
					ToastUtils.showToast(this, "请求失败,请稍后尝试");
				}
			}else{
				ToastUtils.showToast(this, "网络异常或请求失败");
			}
		}
	}

	private void submitConfirm() {
		showProgressDialog();
		apiRequest = new ScanOperateRequest();
		apiRequest.setContext(this);
		apiRequest.send(15110, vcode);
	}

	void openMain() {
		Intent intent = new Intent(this, HomeWebPageModule.class);
		// CLEAR_TOP removes activities above an existing home page instance in the task, and this
		// screen then finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("forward_main_page", true);
		startActivity(intent);
		finish();
	}

}
