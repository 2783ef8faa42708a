/*
 * Activity that shows the installed version name and handles four taps: feedback, version check,
 * logout (offered only when logged in) and back. A version check sends request 6000 through
 * updateRequest, and the result comes back through response(), which also treats request 2001 as a
 * completed logout and clears local login data. cancel() stops whichever requests are non-null.
 */
package com.lansadex.spmcard.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.dialog.ErrorDialog;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AppUtils;
import com.lansadex.spmcard.util.NetworkUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.HttpRequest;
import com.lansadex.spmcard.core.request.PendingRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.db.AppInfoDao;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements OnClickListener {

	PendingRequest pendingRequest;
	/**
	 * Replaced on every version check; response() reads the server reply from it when event 6000
	 * arrives.
	 */
	private HttpRequest updateRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		initViews();
	}

	/***
	 * 初始化Views
	 */
	private void initViews() {
		
		/**登录的时候才会显示**/
		View exitLayout = findViewById(R.id.exit_layout);
		// The exit row only gets a click listener when logged in, so onClick can only receive
		// exit_layout in that state.
		if(SpmCardApplication.getInstance().isLoggedIn()){
			exitLayout.setVisibility(View.VISIBLE);
			exitLayout.setOnClickListener(this);
		}else{
			exitLayout.setVisibility(View.GONE);
		}
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
		findViewById(R.id.newversion_button).setOnClickListener(this);
		
		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(getString(R.string.smpcard_about_title));
		
		// For a versionName of 2.1 the label reads v2.1.
		String version = "v" + getVersionName();
		TextView versionInfo = (TextView) findViewById(R.id.version_about);
		versionInfo.setText(version);
	}
	
	/**
	 * Looks up this app's own package info and returns its versionName; on any exception it logs
	 * the trace and returns the default_version string instead.
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		String retVal = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			
			retVal = version;
		} catch (Exception e1) {
			e1.printStackTrace();
			retVal = getString(R.string.default_version);
		}
		
		return retVal;
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_layout:
			Intent intent = new Intent(this,FeedbackActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(AboutActivity.this, "feedback_30066");
			break;
		case R.id.newversion_button:
			checkUpdate();
			break;
			
		case R.id.exit_layout:
			showLogoutDialog();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void checkUpdate() {
		// Returning before showProgressDialog means no progress dialog is shown when the network
		// is unavailable.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast
					.makeText(this, R.string.network_erro,
							Toast.LENGTH_LONG).show();

			return;
		}
		
		// The progress dialog stays up until response() dismisses it.
		showProgressDialog();
		updateRequest = new HttpRequest(RequestInfo.Model.GET);
		// 6000: version check request
		updateRequest.send(6000, new Object[0]);
		
		MobclickAgent.onEvent(AboutActivity.this, "cardsetting_3004");
	}
	
	/**退出登录的对话框**/
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.hint_label);
		builder.setMessage(R.string.logout_hint);
		builder.setNegativeButton(R.string.cancel_label, null);
		builder.setPositiveButton(R.string.confirm_label,
				new LogoutListener(this));
		builder.create().show();
	}
	
	@Override
	protected void cancel() {
		// Both fields are null-checked because updateRequest is unset until the first version
		// check, and pendingRequest is not assigned in this class.
		super.cancel();
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		
		if(updateRequest != null) {
			updateRequest.cancel();
		}
	}
	
	@Override
	protected void response(ResponseEvent result) {
		// Dismissed for every response, whatever its request id.
		dismissProgressDialog();		
		if (result.getRequestId() == 2001) {
			logout(result);
		}
		else if (result.getRequestId() == 6000) {//版本更新信息
			// The reply body is read only when the result code is 1001; any other code shows the
			// check-failed toast. With code 1001, a reply code of 0000 is handed to ErrorDialog,
			// and any other reply code shows the reply's message as a toast.
			if(result.getResultCode()==1001){
				if(updateRequest != null){
					ErrorDialog dialog = null;
					if("0000".equals(updateRequest.getResponse().getCode())){
						dialog = new ErrorDialog(this);
						dialog.showResult(updateRequest.getResponse(), result
								.getResultCode());
					}else{
						ToastUtils.showToast(this,updateRequest.getResponse().getMsg());
					}
				}
			}else{
				ToastUtils.showToast(this,
						R.string.spmcard_check_version_failed);
			}
		} 
	}
	
	private void logout(ResponseEvent result) {
		//数据清空
		MainActivity.headBitmap = null;
		AppInfoDao.getInstance(this).clear();
		SpmCardApplication.getInstance().clearLoginState();
		NetworkUtils.clearSession(AppUtils.from(getApplicationContext()));
		//页面返回
		Intent intent = new Intent(this,LoginActivity.class);
		// Opens LoginActivity with back_main_page set to true.
		intent.putExtra("back_main_page", true);
		startActivity(intent);
		
		// Finishing removes this screen so it is not left behind the login screen.
		finish();
	}
}
