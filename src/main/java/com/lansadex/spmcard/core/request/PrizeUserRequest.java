/*
 * Fetches the prize-winning users for the stored token and posts the outcome as a ResponseEvent.
 * onResponse parses the body with Gson into a PrizeUserModel field that getResult returns. It
 * posts one event per call: 1003 for an empty body or a null parse, 1005 for result code 1, and
 * 1006 for any other non-zero code.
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
import com.lansadex.spmcard.core.model.PrizeUserModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 中奖用户
 */
public class PrizeUserRequest extends BaseRequest {

	public PrizeUserRequest(Model requestModel) {
		super(requestModel);
	}

	private PrizeUserModel prizeUser;
	
	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Rowan", "prize user json="+json);
				// Returning here matters: without it the final postResult would send a second
				// event for the same response.
				if(TextUtils.isEmpty(json)){
					event.setType(1003);
					postResult(event);
					return;
				}
				prizeUser = new Gson().fromJson(json,
						PrizeUserModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(prizeUser == null){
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
		// The RequestInfo is created without the requestModel given to the constructor; the only
		// form field is the token.
		RequestInfo request = new RequestInfo();
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.PRIZE_USER_URL);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		SpmCardApplication app = SpmCardApplication.getInstance();
		pairs.add(new BasicNameValuePair("token", app.getToken()));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getPrizeUser();
	}

	public PrizeUserModel getPrizeUser() {
		return prizeUser;
	}

}
