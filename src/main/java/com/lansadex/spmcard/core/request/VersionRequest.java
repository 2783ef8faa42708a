/*
 * Checks for an app update by sending only the OS type, with no token, and Gson maps the reply to
 * VersionInfo, which getResult returns. It extends ApiRequest directly, so send passes the request
 * code to buildRequest, and the response handler tags the event with it through the request
 * priority.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.VersionInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VersionRequest extends ApiRequest<VersionInfo> {

	private VersionInfo versionInfo;

	@Override
	public VersionInfo getResult() {
		return getVersionInfo();
	}

	public VersionRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult response) {
		int requestCode = response.getRequest().getPriority();
		// No finished flag is set, buildRequest sets no cacheable value, and send arguments are
		// ignored.
		ResponseEvent evt = new ResponseEvent(requestCode, 1001);
		
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			Gson gson = new Gson();
			try {
				String re = response.readBody();
				Log.d("Jorin", "check version json="+re);
				if (TextUtils.isEmpty(re)) {
					evt.setType(1003);
					postResult(evt);
					return;
				}
				versionInfo = gson.fromJson(re, VersionInfo.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(versionInfo == null){
				//解析失败或请求失败
				evt.setType(1003);
			}
		}else{
			// Result code 1 maps to 1005; 2 and any other nonzero code map to 1006.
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
	
	public VersionInfo getVersionInfo(){
		return versionInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setUrl(ApiConstants.CHECK_VERSION_URL);
		req.setPriority(requestCode);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// ostype is always 1, the same value the advertisement request sends.
		params.add(new BasicNameValuePair("ostype", "1"));

		req.setParams(params);
		return req;
	}

}
