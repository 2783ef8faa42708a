/*
 * Runs the settings screen: links to feedback and about, a logout confirmation, and, for logged-in
 * users with expert type 1, a switch that turns message notifications off. Requests leave through
 * the base class with numeric tags and return through response. Tag 9107 is the notification
 * setting sent by requestCloseMsg, and tag 2001 is the logout sent by LogoutClickListener. The
 * switch's enabled state acts as a guard while a notification request is pending.
 */
package com.lansadex.spmcard.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.component.widget.SwitchButton;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.activity.FeedbackActivity;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.AccountCheckRequest;
import com.lansadex.spmcard.core.request.TypedRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.db.MessageDao;
import com.lansadex.spmcard.util.AppPrefs;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity<CommonModel> implements View.OnClickListener {
	/**
	 * Package-private so LogoutClickListener can store the request it sends.
	 */
	AccountCheckRequest logoutRequest;
	private View switchView;
	private SwitchButton closeMsgSwitch;
	/**
	 * 0 when the switch is checked and 1 when unchecked; CloseMsgCheckedListener writes it before
	 * each request and response reads it back.
	 */
	int closeMsgState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initViews();
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.feedback_layout:
			it = new Intent(this, FeedbackActivity.class);
			startActivity(it);
			MobclickAgent.onEvent(this, "feedback_30066");
			break;
		case R.id.about:
			it = new Intent(this, AboutActivity.class);
			startActivity(it);
			break;
		case R.id.exit_layout:
			showLogoutDialog();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void response(ResponseEvent responseEvent){
		if (responseEvent.getCode() == 9107) {
			// Recovers the requested switch position: state 0 gives true and 1 gives false. That
			// value is saved on success, and its opposite is put back on the switch on any
			// failure.
			boolean closeMsg = closeMsgState == 1 ? false : true;
			if (responseEvent.getType() == 1001) {
				CommonModel model = dataManager.getResult();
				if (model != null) {
					if ("0000".equals(model.getCode())) {
						new AppPrefs(SettingActivity.this,
								"close_msg_flag_file").setMsgStatus(closeMsg);
						ToastUtils.showToast(SettingActivity.this, "设置成功");
					} else if ("0008".equals(model.getCode())) {
						// Code "0008" also undoes the switch, then asks for a fresh token instead
						// of showing a failure toast.
						closeMsgSwitch.setChecked(closeMsg == true ? false
								: true);
						// 请求新的token
						requestToken();
					} else {
						closeMsgSwitch.setChecked(closeMsg == true ? false
								: true);
						ToastUtils.showToast(SettingActivity.this, "设置失败");
					}
					// Re-enabling comes after the revert, so if setChecked fires the listener,
					// requestCloseMsg still sees a disabled switch and sends nothing.
					closeMsgSwitch.setEnabled(true);
				} else {
					closeMsgSwitch.setChecked(closeMsg == true ? false : true);
					ToastUtils.showToast(SettingActivity.this, "设置失败");
					closeMsgSwitch.setEnabled(true);
				}
			} else {
				ToastUtils.showToast(SettingActivity.this, "设置失败");
				closeMsgSwitch.setChecked(closeMsg == true ? false : true);
				closeMsgSwitch.setEnabled(true);
			}
		} else if (responseEvent.getCode() == 2001) {
			dismissProgressDialog();
			// Any reply tagged 2001, successful or not, logs the user out locally.
			handleLogout(responseEvent);
		}
	}
	
	/**
	 * 关闭消息通知的请求
	 * @param closeFlag 
	 */
	void requestCloseMsg(int closeFlag) {
		// A disabled switch means a request is pending, so calls made now do nothing until
		// response enables the switch again.
		if (closeMsgSwitch.isEnabled()) {
			closeMsgSwitch.setEnabled(false);
			if (dataManager == null) {
				// Created on the first toggle and reused for later ones.
				dataManager = new TypedRequest(RequestInfo.Model.GET);
			}
			requestServer(true, 9107,
					String.valueOf(closeFlag));
		}
	}

	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.hint_label);
		builder.setMessage(R.string.logout_hint);
		builder.setNegativeButton(R.string.cancel_label, null);
		builder.setPositiveButton(R.string.confirm_label,
				new LogoutClickListener(this));
		builder.create().show();
	}

	/**
	 * Clears local state in order: stored messages, then the user held by the application. It then
	 * tells the HTML5 home page if its module exists and deletes the image cache directory. Last,
	 * it opens LoginActivity with back_main_page set and closes this screen.
	 */
	private void handleLogout(ResponseEvent responseEvent) {
		
		// 清空消息记录
		MessageDao.getInstance(this).deleteAll();
		
		SpmCardApplication spmCardApplication = SpmCardApplication.getInstance();
		spmCardApplication.clearUser();
		
		JSONObject o = new JSONObject();
		try {
			o.put("code", "0000");
			o.put("msg", "登出成功");
		} catch (Exception e) {
		}
		if (HomeWebPageModule.getInstance() != null) {
			HomeWebPageModule.getInstance().sendEventToHtml5("onLogoutResult", o);
		}

		
		// 登出的时候清除图片缓存文件
		NetworkUtil.deleteDirectory(CommonUtils.getImageCacheDir(getApplicationContext()));
		Intent it = new Intent(this, LoginActivity.class);
		it.putExtra("back_main_page", true);
		startActivity(it);
		finish();
		
	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);

		View exitLayout = findViewById(R.id.exit_layout);
		View spliteLine = findViewById(R.id.splite_line);
		SpmCardApplication spmCardApplication = SpmCardApplication.getInstance();
		if (spmCardApplication.isLoggedIn()) {
			exitLayout.setVisibility(View.VISIBLE);
			spliteLine.setVisibility(View.VISIBLE);
			exitLayout.setOnClickListener(this);
		} else {
			spliteLine.setVisibility(View.GONE);
			exitLayout.setVisibility(View.GONE);
		}
		switchView = findViewById(R.id.switch_view);
		User user = spmCardApplication.getUserInfo();
		// Only logged-in users with expert type 1 get the switch; for everyone else closeMsgSwitch
		// stays null and the switch row is hidden.
		if (spmCardApplication.isLoggedIn() && user.getExpert_type() == 1) {
			closeMsgSwitch = (SwitchButton) findViewById(R.id.close_msg);
			boolean close_msg = new AppPrefs(this,
					"close_msg_flag_file").getMsgStatus();
			// The saved state is applied before the listener is attached, so restoring it sends no
			// request.
			closeMsgSwitch.setChecked(close_msg);
			closeMsgSwitch
					.setOnCheckedChangeListener(new CloseMsgCheckedListener(this));
		} else {
			switchView.setVisibility(View.GONE);
		}
	}
}
