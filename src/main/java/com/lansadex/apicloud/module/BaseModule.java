/*
 * Base activity shared by the web page modules. It covers the content with a loading view while a
 * page loads, pins font scaling, reports page start and end to Umeng and listens on the app
 * EventBus for API responses. Subclasses set dataManager and call requestServer; responses are
 * reposted to the main thread, where the progress dialog is dismissed and response is called.
 * requestLogin wipes local user data and opens LoginActivity for a result, and a successful return
 * calls onLogined. onDestroy unregisters the listener and cancels any pending request.
 */
package com.lansadex.apicloud.module;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.request.ApiRequest;
import com.lansadex.spmcard.db.MessageDao;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;
import com.uzmap.pkg.openapi.ExternalActivity;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public abstract class BaseModule<T> extends  ExternalActivity implements ResponseListener{
	
	/**
	 * Set by defaultHandleHtml5AccessRequest so subclasses can later answer the same page call.
	 */
	protected UZModuleContext mUZModuleContext;
	
	private Dialog progressDialog;	
	/**
	 * Null unless a subclass assigns it; requestServer and cancel then do nothing.
	 */
	protected ApiRequest<T> dataManager;
	/**
	 * Created while the activity is constructed, so it posts to that thread's looper and runnables
	 * can touch views.
	 */
	protected Handler handler = new Handler(); 
	protected EventBus eventCenter;
	
	private View loadingView;  
	/**
	 * Read only once in onCreate, so it must be set before then to suppress the overlay.
	 */
	protected boolean isShowLoadingView= true;
	 /**
     * 固定字体缩放比例
     */
    @Override
    public Resources getResources() {
        // scaledDensity 1 makes sp equal pixels whatever the system font size, e.g. 16sp always
        // draws as 16px; this runs on every getResources call.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        DisplayMetrics metrics = res.getDisplayMetrics();
        metrics.scaledDensity = 1;
        res.updateConfiguration(config,metrics );
        return res;
    }
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    	MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
    	MobclickAgent.onResume(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isShowLoadingView){
			// 创建一个Layout  
	        LayoutInflater inflater = LayoutInflater.from(this);  
	        // Inflated without a parent and added over the existing content at full size, so it
	        // hides the page until closeLoadingPage.
	        loadingView = inflater.inflate(R.layout.h5_switch_page, null);
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  
	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
	        addContentView(loadingView, params);
		}
		eventCenter = EventBus.getInstance();
		// Paired with removeListener in onDestroy.
		eventCenter.addListener(this);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	eventCenter.removeListener(this);
    	dismissProgressDialog();
		cancel();
    }
	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider webViewProvider, UZModuleContext moduleContext) {
		return super.onHtml5AccessRequest(webViewProvider, moduleContext);
	}

	@Override
	protected void onPageStarted(WebViewProvider webViewProvider, String url, Bitmap favicon) {
		openLoadingPage();
	}

	@Override
	protected void onPageFinished(WebViewProvider webViewProvider, String url) {
		closeLoadingPage();
	}

	@Override
	protected void onProgressChanged(WebViewProvider webViewProvider, int newProgress) {
		// Progress 0 shows the overlay, 100 or more hides it; values in between leave it
		// unchanged.
		if(newProgress == 0){
			openLoadingPage();
		}else if(newProgress == 100 || newProgress > 100){
			closeLoadingPage();
		}
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider webViewProvider, String url) {
		return false;
	}

	@Override
	protected boolean shouldForbiddenAccess(String aboluteCoordinatePath, String relativeCoordinatePath, String url) {
		return super.shouldForbiddenAccess(aboluteCoordinatePath, relativeCoordinatePath, url);
	}

	@Override
	protected void onReceivedTitle(WebViewProvider webViewProvider, String title) {
	}

	@Override
	public void onResponseEvent(final ResponseEvent event) {
		// The event may arrive on any thread; posting to handler moves the dialog and response
		// work onto the main thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				dismissProgressDialog();
				response(event);
			}
		});
	}
	/**
	 * 发起数据请求
	 */
	protected void requestServer(boolean showLoading, int type, Object... params){
		// With no dataManager, neither a dialog nor a request is made, so the call silently does
		// nothing.
		if(dataManager != null){
			if (showLoading){
				showProgressDialog();
			}
			dataManager.send(type, params);
		}
	}
	/**
	 * 返回处理
	 */
	protected void response(ResponseEvent event){
		
	}
	/**
	 * 显示加载对话框
	 */
	protected void showProgressDialog(){
		// Each call builds a new dialog and overwrites the field; cancelling it, e.g. with back,
		// also cancels the pending request.
		progressDialog = new Dialog(this, R.style.ProgressDialog);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			    cancel();
			}
		});
		progressDialog.show();
	}
	
	protected void dismissProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			// Clearing the field makes later dismiss calls, such as the one in onDestroy, do
			// nothing.
			progressDialog = null;
		}
	}
	
	protected void cancel(){
		if(dataManager != null){
			dataManager.cancel();
		}
	}
	
	 /**
		 * 当用户登录成功返回时调用
		 */
		protected void onLogined(boolean hasLoginGuide){
			
		}
		/**
		 * 请求登陆
		 */
		protected void requestLogin(){
			//首先清除图片缓存
			NetworkUtil.deleteDirectory(CommonUtils.getImageCacheDir(getApplicationContext()));
			// Local state is cleared in this order before the login screen opens with
			// back_main_page false.
			SpmCardApplication.getInstance().logout();
			MessageDao.getInstance(this).deleteAll();
			SpmCardApplication.getInstance().clearUser();
			
			Intent intent = new Intent(this,
					LoginActivity.class);
			intent.putExtra(
					"back_main_page",
					false);
			startActivityForResult(intent,
					LoginActivity.REQUEST_CODE_REQUEST_TOKEN);
		}
		
		/**
		 * 获取Token
		 */
		protected void requestToken(){
			SpmCardApplication.getInstance().refreshToken();
		}
	
	
	/**
     * 默认事件处理方式
     * 获取到 Html5 传递过来的 UZMoudleContext 对象
     * 并打印这个对象的【name】【extra】方便做业务处理
     * @param moduleContext 模块上下文
     */
    private void defaultHandleHtml5AccessRequest(UZModuleContext moduleContext) {
        mUZModuleContext = moduleContext;
        Log.d("Sam", "收到来自Html5页面的操作请求，访问的名称标识为：\n[" + moduleContext.optString("name") + "]"
                + "\n传入的参数为：\n[" + moduleContext.optObject("extra") + "]"
                + "\n\n是否处理？\n");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only a successful result for the token request code calls onLogined; other codes are
    	// left to subclasses.
    	if (resultCode == RESULT_OK
    			&& LoginActivity.REQUEST_CODE_REQUEST_TOKEN == requestCode) {	
    		onLogined(false);	
    	}
    }
    
    private void openLoadingPage(){  
        // Shows the overlay only while it is hidden and still referenced.
        if(null != loadingView && loadingView.getVisibility() != View.VISIBLE){  
        	loadingView.setVisibility(View.VISIBLE);            
        }  
    }  

    private void closeLoadingPage() {  
    	if(null != loadingView && loadingView.getVisibility() == View.VISIBLE){  
        	loadingView.setVisibility(View.INVISIBLE);   
        	// Dropping the reference after the first hide means openLoadingPage can never show the
        	// overlay again in this activity.
        	loadingView = null;
        }
    }

}
