/*
 * Fetches the user's sign information over GET and keeps it as a SignInfo. buildRequest sends the
 * token and account, plus the shop id when user info is loaded. onResponse maps the whole body
 * with Gson and posts one ResponseEvent. Unlike the paged requests, any non-zero transport result
 * is reported as 1002.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.SignInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SignInfoRequest extends BaseRequest {

	/**
	 * Set by onResponse; null until a body has been mapped.
	 */
	private SignInfo signInfo;

	@Override
	public Object getResult() {
		return getSignInfo();
	}

	public SignInfoRequest() {
		// The method is fixed to GET rather than chosen by the caller.
		super(RequestInfo.Model.GET);
	}

	@Override
	public void onResponse(HttpResult response) {
		int priority = response.getRequest().getPriority();
		// Stays 1001 when a model is stored.
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (response.getResultCode() == 0) {
			try {
				String json = response.readBody();
				Log.d("Jonas", "sign json=" + json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				Gson gson = new Gson();
				signInfo = gson.fromJson(json, SignInfo.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// A null model after a parse exception or a literal null body posts 1003.
			if (signInfo == null) {
				event.setType(1003);
			}
		} else {
			// Every non-zero transport result, 1, 2 or other, collapses to 1002 here.
			event.setType(1002);
		}
		postResult(event);
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setRequestCode(requestCode);
		request.setUrl(ApiConstants.SIGN_URL);
		SpmCardApplication application = SpmCardApplication.getInstance();
		// Only whether a token exists is logged, never its value.
		Log.i(getClass().getSimpleName(), "request_token present=" + !TextUtils.isEmpty(application.getToken()));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", application.getToken()));
		params.add(new BasicNameValuePair("account", application.getAccount()));
		// shopid is sent only while user info is loaded; before that the request carries token and
		// account alone.
		if (application.getUserInfo() != null) {
			params.add(new BasicNameValuePair("shopid", application.getUserInfo().getShopid()));
		}
		request.setParams(params);
		return request;
	}

}
