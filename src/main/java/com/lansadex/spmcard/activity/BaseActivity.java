/*
 * Base for activities that talk to the server. Each instance registers with the EventBus singleton
 * in onCreate and removes itself in onDestroy, and every event it receives is wrapped in a
 * ResponseRunnable and posted to its Handler, so it is handled on the thread that created the
 * activity. A subclass assigns dataManager, sends with requestServer and overrides response and
 * onLogined. It also reports page start and end to MobclickAgent and forces a fixed text scale. It
 * offers login, token refresh and a login-result event for the HTML5 module.
 */
package com.lansadex.spmcard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.ApiRequest;
import com.lansadex.spmcard.db.MessageDao;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity
 * 
 */
public abstract class BaseActivity<T> extends Activity implements ResponseListener {

	/**
	 * Created along with the activity on the main thread, so posted responses run on the main
	 * looper.
	 */
	protected Handler handler = new Handler();
	
	protected EventBus eventCenter;
	
	// 请求事件
	protected ApiRequest<T> dataManager;
	
	/**
	 * Holds the most recent dialog; dismissProgressDialog dismisses it and sets it back to null.
	 */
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
		// Runs on every call: the configuration is reset to defaults and scaledDensity is forced
		// to 1, so sp sizes convert at one pixel per sp whatever the font scale or screen density.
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
		// Undoes the registration from onCreate, then closes any open dialog and cancels
		// dataManager's request.
		eventCenter.removeListener(this);
		dismissProgressDialog();
		cancel();
	}
	
	@Override
	public void onResponseEvent(ResponseEvent event) {
		handler.post(new ResponseRunnable(this, event));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// Only an OK result for the login request code calls onLogined(false); other results
			// are ignored.
			if(LoginActivity.REQUEST_CODE_REQUEST_TOKEN == requestCode){// 登陆返回的结果
				onLogined(false);
			}
		}
	}
	
	protected void onLogined(boolean shouldFinish){
		
	}
	
	protected void response(ResponseEvent event) {
		
	}
	
	protected void requestServer(boolean isShowProgress, int type, Object... args){
		// Offline requests show a toast and return; when dataManager is null nothing is shown or
		// sent.
		if(!NetworkUtil.isNetworkAvailable(this)){
			ToastUtils.showToast(this, R.string.network_erro);
			return;
		}
		
		if(dataManager != null){
			if(isShowProgress) {
				showProgressDialog();
			}
			(dataManager).send(type, args);
		}
	}
	
	/**
	 * 显示加载数据对话框
	 */
	public void showProgressDialog() {
		progressDialog = new Dialog(this, R.style.ProgressDialog);
		progressDialog.setContentView(R.layout.progress_dialog);
		// Cancelling the dialog notifies an ActivityCancelListener built for this activity.
		progressDialog.setOnCancelListener(new ActivityCancelListener(this));
		progressDialog.show();
	}
	
	/**
	 * 隐藏对话框
	 */
	protected void dismissProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void cancel(){
		if(dataManager != null){
			dataManager.cancel();
		}
	}
	
	/**
	 * 请求登陆
	 */
	protected void requestLogin(){
		// Clears the image cache, the stored user, all messages and the application cache before
		// the login screen starts, then waits for its result under REQUEST_CODE_REQUEST_TOKEN.
		NetworkUtil.deleteDirectory(CommonUtils.getImageCacheDir(getApplicationContext()));
		
		SpmCardApplication.getInstance().clearUser();
		MessageDao.getInstance(this).deleteAll();
		// 删除缓存
		SpmCardApplication.getInstance().clearCache();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("back_main_page", false);
		startActivityForResult(intent, LoginActivity.REQUEST_CODE_REQUEST_TOKEN);
	}
	
	/**
	 * 刷新Token
	 */
	protected void requestToken(){
		SpmCardApplication.getInstance().refreshToken();
	}
	
	/**
	 * 向html5发送登录结果事件
	 */
	protected void sendEventToHtml5(){
        // A JSONException stops filling at that point, but the fields already put are still sent;
        // nothing is sent when HomeWebPageModule has no instance.
        JSONObject js = new JSONObject();
        try {
            js.put("code", "0000");
            js.put("msg", "登录成功");
            User user = SpmCardApplication.getInstance().getUserInfo();
            js.put("isLogin", SpmCardApplication.getInstance().isLoggedIn());
            js.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (HomeWebPageModule.getInstance() != null) {
            HomeWebPageModule.getInstance().sendEventToHtml5("onLoginResult", js);
        }
	}
}
