/*
 * Fetches the user's integral info with the session token and posts a ResponseEvent through
 * postResult, keeping the parsed IntegralInfo for getResult. The event starts as type 1001 with
 * the request's priority; failures replace the type. On a successful parse, two URLs from the
 * payload are copied into static fields. Those fields are shared by every instance, outlive this
 * request object and are overwritten by each later successful parse.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.IntegralInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class IntegralRequest extends BaseRequest {
	private IntegralInfo integralInfo;
	/**
	 * Static, so the value is shared across all IntegralRequest instances and set only when a
	 * parse yields a non-null IntegralInfo.
	 */
	private static String integralRankUrl;// 积分排行
	private static String myPrizeUrl;// 我的奖品

	@Override
	public Object getResult() {
		return getIntegralInfo();
	}

	public IntegralRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		ResponseEvent response;
		int priority = result.getRequest().getPriority();
		response = new ResponseEvent(priority, 1001);
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Jorin", "integral json=" + json);

				if (TextUtils.isEmpty(json)) {
					// 返回数据异常
					response.setType(1003);
					postResult(response);
					return;
				}
				integralInfo = new Gson().fromJson(json, IntegralInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The URLs are copied only here, so a failed or empty response keeps whatever an
			// earlier response stored.
			if (integralInfo == null) {
				// 返回数据异常
				response.setType(1003);
			} else {
				integralRankUrl = integralInfo.getIntegralrankurl();
				myPrizeUrl = integralInfo.getMyprizeurl();
			}
		} else if (result.getResultCode() == 1) {
			response.setType(1005);
		} else if (result.getResultCode() == 2) {
			response.setType(1006);
		} else {
			response.setType(1006);
		}
		postResult(response);
	}

	public IntegralInfo getIntegralInfo() {
		return integralInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo reqInfo = new RequestInfo(this.requestModel);
		// Only the token is sent; buildRequest reads none of its params, and no cacheable flag is
		// set.
		reqInfo.setUrl(ApiConstants.INTEGRAL_URL);
		reqInfo.setRequestCode(requestCode);

		List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
		SpmCardApplication application = SpmCardApplication.getInstance();
		vars.add(new BasicNameValuePair("token", application.getToken()));
		reqInfo.setParams(vars);
		return reqInfo;
	}
}
