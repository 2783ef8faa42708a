/*
 * Fetches the current sign state over GET and keeps it as a SignStateInfo. buildRequest sends the
 * token, plus the shop id when user info is loaded. onResponse maps the body with Gson and posts
 * one ResponseEvent. The event is 1001 on success, 1003 for an empty or unmapped body, and 1002
 * for any non-zero transport result.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.SignStateInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SignStateRequest extends BaseRequest {

	/**
	 * Set by onResponse; null until a body has been mapped.
	 */
	private SignStateInfo signState;

	@Override
	public Object getResult() {
		return getSignState();
	}

	public SignStateRequest() {
		// The method is fixed to GET for this request.
		super(RequestInfo.Model.GET);
	}

	@Override
	public void onResponse(HttpResult response) {
		int priority = response.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (response.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json = response.readBody();
				Log.d("Jonas", "sign state json=" + json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				// The body is mapped whole, with no check of a server code.
				signState = gson.fromJson(json, SignStateInfo.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// A null model here posts 1003.
			if (signState == null) {
				event.setType(1003);
			}
		} else {
			// Every non-zero transport result is reported as 1002.
			event.setType(1002);
		}
		postResult(event);
	}

	public SignStateInfo getSignState() {
		return signState;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setRequestCode(requestCode);
		request.setUrl(ApiConstants.SIGN_STATE_URL);
		SpmCardApplication application = SpmCardApplication.getInstance();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", application.getToken()));
		// shopid is added only while user info is loaded.
		if (application.getUserInfo() != null) {
			params.add(new BasicNameValuePair("shopid", application.getUserInfo().getShopid()));
		}
		request.setParams(params);
		return request;
	}
	
}
