/*
 * Fetches the sign ranking over GET and keeps it as a SignRankInfo. buildRequest sends the token
 * and account, plus the shop id when user info is present. onResponse maps the body with Gson,
 * with no server-code check, and posts one ResponseEvent. That event is 1001 on success, 1003 for
 * an empty or unmapped body, and 1002 for any non-zero transport result.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.SignRankInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SignRankRequest extends BaseRequest {

	/**
	 * Set by onResponse; null until a body has been mapped.
	 */
	private SignRankInfo signRank;

	@Override
	public Object getResult() {
		return getSignRank();
	}

	public SignRankRequest() {
		// The method is fixed to GET, so no model is passed in.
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
				Log.d("Jonas", "sign rank json=" + json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				// The whole body is mapped, so a server error reply with valid JSON still yields a
				// model.
				signRank = gson.fromJson(json, SignRankInfo.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// A null model here posts 1003.
			if (signRank == null) {
				event.setType(1003);
			}
		} else {
			// Every non-zero transport result is reported as 1002.
			event.setType(1002);
		}
		postResult(event);
	}

	public SignRankInfo getSignRank() {
		return signRank;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setRequestCode(requestCode);
		request.setUrl(ApiConstants.SIGN_RANK_URL);
		SpmCardApplication application = SpmCardApplication.getInstance();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", application.getToken()));
		params.add(new BasicNameValuePair("account", application.getAccount()));
		// shopid is added only when user info is loaded, so early calls send just token and
		// account.
		if (application.getUserInfo() != null) {
			params.add(new BasicNameValuePair("shopid", application.getUserInfo().getShopid()));
		}
		request.setParams(params);
		return request;
	}

}
