/*
 * Base for the profile-editing screens. It registers each instance with the application on create
 * and removes it on destroy, passes every response event to the subclass's handleResponse, and
 * sends updates through a new UserInfoRequest GET held in dataManager.
 */
package com.lansadex.spmcard.activity.setting;

import android.os.Bundle;

import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.UserInfoRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CommonModel;

/**
 * @ClassName: UpdateUserInfoActivity.java
 * @Description:用户信息更新
 * 
 */
public abstract class UpdateUserInfoActivity extends BaseActivity<CommonModel> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpmCardApplication.getInstance().addActivity(this);
	}

	@Override
	protected void response(ResponseEvent event) {
		handleResponse(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}

	public void retryRequest() {
		requestToken();
	}

	protected void sendRequest(int action, Object... params) {
		// A new request replaces dataManager on each call, so subclasses read
		// dataManager.getModel() from the request sent last.
		this.dataManager = new UserInfoRequest(RequestInfo.Model.GET);
		requestServer(true, action, params);
	}

	/**
	 * @Description: 收到接口请求结果后的处理
	 * 
	 * @param event
	 */
	protected abstract void handleResponse(ResponseEvent event);

}
