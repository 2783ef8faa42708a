/*
 * Fragment counterpart of BaseActivity: it joins the EventBus singleton in onCreate, leaves it in
 * onDestroy, and posts each event through a FragmentResponseRunnable on its Handler. Subclasses
 * assign dataManager, send with requestServer and override handleResponse.
 */
package com.lansadex.spmcard.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.request.ApiRequest;

public class BaseFragment<T> extends Fragment implements ResponseListener {

	protected Handler handler = new Handler();

	protected EventBus eventCenter;
	// 请求事件
	protected ApiRequest<T> dataManager;

	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		eventCenter = EventBus.getInstance();
		eventCenter.addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the listener is removed here; the dialog and pending request are closed through
		// dismissProgressDialog and cancelRequests.
		eventCenter.removeListener(this);
	}

	@Override
	public void onResponseEvent(ResponseEvent event) {
		handler.post(new FragmentResponseRunnable(this, event));
	}

	protected void handleResponse(ResponseEvent event) {

	}

	protected void requestServer(boolean isShowProgress, int type,
			Object... args) {
		// There is no network or null check here, so dataManager must be set before calling.
		if (isShowProgress) {
			showProgressDialog();
		}
		(dataManager).send(type, args);
	}

	/**
	 * 显示加载数据对话框
	 */
	protected void showProgressDialog() {
		// Uses getActivity(), so the fragment must be attached when this runs.
		progressDialog = new Dialog(getActivity(), R.style.ProgressDialog);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.setOnCancelListener(new FragmentCancelListener(this));
		progressDialog.show();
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
	
	/**
	 * 刷新Token
	 */
	protected void requestToken(){
		SpmCardApplication.getInstance().refreshToken();
	}
}
