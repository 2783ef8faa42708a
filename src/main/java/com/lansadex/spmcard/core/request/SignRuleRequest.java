/*
 * Fetches the sign rules over GET with only the session token and keeps them as a SignRuleInfo.
 * onResponse maps the body with Gson and posts one ResponseEvent. The event is 1001 on success,
 * 1003 for an empty or unmapped body, and 1002 for any non-zero transport result.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.SignRuleInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SignRuleRequest extends BaseRequest {

	/**
	 * Set by onResponse; null until a body has been mapped.
	 */
	private SignRuleInfo signRule;

	@Override
	public Object getResult() {
		return getSignRule();
	}

	public SignRuleRequest() {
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
				Log.d("Jonas", "sign rule json=" + json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				// No server code is checked; any mappable JSON is stored.
				signRule = gson.fromJson(json, SignRuleInfo.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// A null model after a parse exception or a literal null body posts 1003.
			if (signRule == null) {
				event.setType(1003);
			}
		} else {
			// Every non-zero transport result collapses to 1002.
			event.setType(1002);
		}
		postResult(event);
	}

	public SignRuleInfo getSignRule() {
		return signRule;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setRequestCode(requestCode);
		request.setUrl(ApiConstants.SIGN_RULE_URL);
		SpmCardApplication application = SpmCardApplication.getInstance();
		// Only the presence of the token is logged, not its value.
		Log.i(getClass().getSimpleName(), "request_token present=" + !TextUtils.isEmpty(application.getToken()));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", application.getToken()));
		request.setParams(params);
		return request;
	}

}
