/*
 * Fetches the user's obtained coupons page by page with the session token and reports the outcome
 * as a ResponseEvent through postResult. The event starts as 1001 with the request's priority, is
 * marked finished when the request was cacheable, and has its type replaced on failure. The parsed
 * ObtainCouponInfo stays on the instance, where getResult and getObtainCouponInfo read it after
 * the event is posted.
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
import com.lansadex.spmcard.core.model.ObtainCouponInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the user's obtained coupons, paged; events go out through postResult.
 */
public class ObtainCouponRequest extends BaseRequest {
	private ObtainCouponInfo obtainCouponInfo;

	@Override
	public Object getResult() {
		return getObtainCouponInfo();
	}

	public ObtainCouponRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		ResponseEvent response;
		int priority = result.getRequest().getPriority();
		response = new ResponseEvent(priority, 1001);
		// The flag comes from the RequestInfo that produced this result, so it matches the
		// cacheable value given to buildRequest.
		response.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Jorin", "obtain coupon json=" + json);

				// An empty body reports 1003 and returns early so postResult runs only once.
				if (TextUtils.isEmpty(json)) {
					// 返回数据异常
					response.setType(1003);
					postResult(response);
					return;
				}
				obtainCouponInfo = new Gson().fromJson(json,
						ObtainCouponInfo.class);
			} catch (Exception e) {
				// The exception is only printed; the null check below decides the event type.
				e.printStackTrace();
			}

			// An empty body never reaches here; this catches a failed or null parse and reports
			// 1003.
			if (obtainCouponInfo == null) {
				// 返回数据异常
				response.setType(1003);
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

	public ObtainCouponInfo getObtainCouponInfo() {
		return obtainCouponInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo reqInfo = new RequestInfo(this.requestModel);
		reqInfo.setRequestCode(requestCode);
		reqInfo.setUrl(ApiConstants.OBTAIN_COUPON_URL);
		// params must be [cacheable Boolean, pageno Integer, pagesize Integer]; wrong types throw
		// ClassCastException.
		reqInfo.setCacheable((Boolean) params[0]);

		List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
		String tokenKey = SpmCardApplication.getInstance().getToken();
		vars.add(new BasicNameValuePair("token", tokenKey));
		// Each page value is sent as decimal text, e.g. pageno 2 and pagesize 20 become "2" and
		// "20".
		int pageno = (Integer) params[1];
		vars.add(new BasicNameValuePair("pageno", pageno + ""));
		int pagesize = (Integer) params[2];
		vars.add(new BasicNameValuePair("pagesize", pagesize + ""));
		reqInfo.setParams(vars);
		return reqInfo;
	}
}
