/*
 * Sends a paged coupon-detail query with the session token and an amount, and turns the response
 * into a ResponseEvent. The event starts as type 1001 with the request's priority and is marked
 * finished when the request was cacheable. Failure branches replace the type. The parsed
 * CouponDetailInfo stays on the instance for getResult after the event is posted.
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
import com.lansadex.spmcard.core.model.CouponDetailInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches paged coupon details filtered by amount; events go out through postResult.
 */
public class CouponDetailRequest extends BaseRequest {
	private CouponDetailInfo couponDetail;

	@Override
	public Object getResult() {
		return getCouponDetail();
	}

	public CouponDetailRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		ResponseEvent response;
		int priority = result.getRequest().getPriority();
		response = new ResponseEvent(priority, 1001);
		// This is set before any branch, so every posted event, including the early 1003, carries
		// the request's cacheable flag.
		response.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Jorin", "coupon detail list Info json=" + json);

				// Empty body posts 1003 and returns, skipping the final postResult.
				if (TextUtils.isEmpty(json)) {
					// 返回数据异常
					response.setType(1003);
					postResult(response);
					return;
				}
				couponDetail = new Gson().fromJson(json, CouponDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (couponDetail == null) {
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

	public CouponDetailInfo getCouponDetail() {
		return couponDetail;
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo reqInfo = new RequestInfo(this.requestModel);
		reqInfo.setUrl(ApiConstants.COUPON_DETAIL_URL);
		reqInfo.setRequestCode(requestCode);
		// params must be [cacheable Boolean, pageno Integer, pagesize Integer, amount String].
		reqInfo.setCacheable((Boolean) params[0]);
		List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
		SpmCardApplication application = SpmCardApplication.getInstance();
		vars.add(new BasicNameValuePair("token", application.getToken()));
		// Unboxing turns the Integer into an int, and concatenation gives its decimal text, e.g. 3
		// becomes "3"; a null element would throw NullPointerException.
		int pageNo = (Integer) params[1];
		vars.add(new BasicNameValuePair("pageno", pageNo + ""));
		int pagesize = (Integer) params[2];
		vars.add(new BasicNameValuePair("pagesize", pagesize + ""));
		String amount = (String) params[3];
		vars.add(new BasicNameValuePair("amount", amount));
		reqInfo.setParams(vars);
		return reqInfo;
	}
}
