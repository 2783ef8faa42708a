/*
 * Fetches SignWeekInfo for the current account as a GET request; the constructor fixes the method,
 * so callers pass no Model. buildRequest adds the token, the account and, when known, the shop id.
 * onResponse parses the reply and posts an event tagged with the request code.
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
import com.lansadex.spmcard.core.model.SignWeekInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SignWeekRequest extends BaseRequest<SignWeekInfo>{

	private SignWeekInfo signWeekInfo;
	
	@Override
	public SignWeekInfo getResult() {
		return getSignWeekInfo();
	}

	public SignWeekRequest() {
		super(Model.GET);
	}

	@Override
	public void onResponse(HttpResult response) {
		int requestCode = response.getRequest().getPriority();
		// No finished flag is set here, and buildRequest sets no cacheable value.
		ResponseEvent evt = new ResponseEvent(requestCode, 1001);
		
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			Gson gson = new Gson();
			try {
				String re = response.readBody();
				Log.d("Jorin", "sign week json="+re);
				if (TextUtils.isEmpty(re)) {
					evt.setType(1003);
					postResult(evt);
					return;
				}
				signWeekInfo = gson.fromJson(re, SignWeekInfo.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(signWeekInfo == null){
				evt.setType(1003);
			}
		}else{
			// Any nonzero result code gives 1002 here, instead of the 1005/1006 split the other
			// requests use.
			evt.setType(1002);
		}
		postResult(evt);
	}
	
	public SignWeekInfo getSignWeekInfo(){
		return signWeekInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.SIGN_WEEK_URL);
		
		SpmCardApplication app = SpmCardApplication.getInstance();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", app.getToken()));
		params.add(new BasicNameValuePair("account", app.getAccount()));
		// userInfo may be null; in that case, or when the shop id is empty, the shopid parameter
		// is left out rather than sent blank.
		String shopId = app.getUserInfo()==null ? null : app.getUserInfo().getShopid();
		if (!TextUtils.isEmpty(shopId)) {
			params.add(new BasicNameValuePair("shopid", shopId));
		}
		req.setParams(params);
		return req;
	}

}
