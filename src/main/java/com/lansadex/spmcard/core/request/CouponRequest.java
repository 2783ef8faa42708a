/*
 * Requests the user's coupon data with the token as the only parameter and publishes the result as
 * a ResponseEvent. The request code and cacheable flag set in buildRequest come back on the
 * response and label the event. The parsed CouponInfo is held for getResult.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.CouponInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CouponRequest extends BaseRequest<CouponInfo>{

	/**
	 * Assigned only by a successful parse; a failed parse leaves any earlier value in place.
	 */
	private CouponInfo couponInfo;
	
	@Override
	public CouponInfo getResult() {
		return getCouponInfo();
	}

	public CouponRequest(Model requestModel) {
		super(requestModel);
	}

	@Override
	public void onResponse(HttpResult response) {
		int requestCode = response.getRequest().getPriority();
		ResponseEvent evt = new ResponseEvent(requestCode, 1001);
		evt.setFinished(response.getRequest().isCacheable());
		
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			Gson gson = new Gson();
			try {
				String re = response.readBody();
				Log.d("Jorin", "coupon json="+re);
				// An empty body is posted at once as 1003 and never reaches Gson.
				if (TextUtils.isEmpty(re)) {
					evt.setType(1003);
					postResult(evt);
					return;
				}
				couponInfo = gson.fromJson(re, CouponInfo.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(couponInfo == null){
				evt.setType(1003);
			}
		}else{
			// 1 maps to 1005; 2 and every other nonzero code map to 1006.
			if (httpResultCode == 1) {
				evt.setType(1005);
			}else if(httpResultCode == 2){
				evt.setType(1006);
			}else{
				evt.setType(1006);
			}
		}
		postResult(evt);
	}
	
	public CouponInfo getCouponInfo(){
		return couponInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.COUPON_URL);
		// args[0] must be a Boolean; it also becomes the event's finished flag in onResponse.
		req.setCacheable((Boolean)args[0]);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		req.setParams(params);
		return req;
	}

}
