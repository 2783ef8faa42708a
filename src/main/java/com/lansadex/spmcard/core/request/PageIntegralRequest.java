/*
 * Fetches one page of point details for the stored token, decrypts the reply and posts the outcome
 * as a ResponseEvent. buildRequest takes the cacheable flag and the page from its arguments.
 * onResponse runs the body through AesKeys.decrypt, parses the plaintext with Gson into a
 * PageIntegralInfo field that getResult returns, and posts one event per call.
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
import com.lansadex.spmcard.core.model.PageIntegralInfo;
import com.lansadex.spmcard.util.AesKeys;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 积分明细
 */
public class PageIntegralRequest extends BaseRequest {

	public PageIntegralRequest(Model requestModel) {
		super(requestModel);
	}

	private PageIntegralInfo pageIntegral;
	
	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		event.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json = result.readBody();
				Log.d("Rowan", "intengrall lsit json:"+json);
				// The empty check looks at the encrypted body as received, before AesKeys.decrypt
				// runs.
				if(TextUtils.isEmpty(json)){
					event.setType(1003);
					postResult(event);
					return;
				}
				// If decryption or parsing throws, the catch below prints it, and the null check
				// sets 1003 when the field is still null.
				json = AesKeys.decrypt(json);
				pageIntegral = gson.fromJson(json,
						PageIntegralInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(pageIntegral == null){
				event.setType(1003);
			}
		}else if(result.getResultCode() == 1){// 网络错误
			event.setType(1005);
		}else if(result.getResultCode() == 2){// 服务器错误
			event.setType(1006);
		}else{
			event.setType(1006);
		}
		postResult(event);

	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		// Expects {Boolean cacheable, String pageno, String pagesize}; the same flag later becomes
		// the event's finished flag in onResponse.
		request.setCacheable((Boolean) params[0]);
		request.setUrl(ApiConstants.PAGE_INTEGRAL_URL);
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		pairs.add(new BasicNameValuePair("token", token));
		String pageno = (String)params[1];
		pairs.add(new BasicNameValuePair("pageno", pageno));
		String pagesize = (String)params[2];
		pairs.add(new BasicNameValuePair("pagesize", pagesize));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getPageIntegral();
	}

	public PageIntegralInfo getPageIntegral() {
		return pageIntegral;
	}

}
