/*
 * Gives a support FragmentActivity the same base as BaseActivity: EventBus registration between
 * onCreate and onDestroy, and events posted through ActivityResponseRunnable on a main-thread
 * Handler to the handleResponse hook. It also tracks pages through MobclickAgent, fixes the text
 * scale and handles the login result. It has no requestServer, so subclasses send through
 * dataManager themselves.
 */
package com.lansadex.spmcard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.request.ApiRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类FragmentActivity, 实现ResponseListener
 * 
 */
public abstract class BaseFragmentActivity<T> extends FragmentActivity implements ResponseListener {

	protected EventBus eventCenter;
	
	protected Handler handler = new Handler();
	// 请求事件
	protected ApiRequest<T> dataManager;

	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventCenter = EventBus.getInstance();
		eventCenter.addListener(this);
	}
	
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// As in BaseActivity, every call resets the configuration and forces scaledDensity to 1,
		// so sp values convert at one pixel per sp.
		Configuration config = new Configuration();
		config.setToDefaults();
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		displayMetrics.scaledDensity = 1f;
		res.updateConfiguration(config, displayMetrics);
		return res;
	}

	/**
	 * 友盟统计页面停留时长
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 友盟统计页面停留时长
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the bus, then dismisses any dialog and cancels dataManager's request.
		eventCenter.removeListener(this);
		dismissProgressDialog();
		cancelRequests();
	}

	@Override
	public void onResponseEvent(ResponseEvent event) {
		handler.post(new ActivityResponseRunnable(this, event));
	}

	protected void handleResponse(ResponseEvent event) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so FragmentActivity can pass results on to its fragments; only an OK
		// login result then calls onLogined(false).
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(LoginActivity.REQUEST_CODE_REQUEST_TOKEN == requestCode){// 登陆返回的结果
				onLogined(false);
			}
		}
	}
	
	protected void onLogined(boolean shouldFinish){
		
	}

	/**
	 * 隐藏对话框
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void cancelRequests() {
		if (dataManager != null) {
			dataManager.cancel();
		}
	}
}
