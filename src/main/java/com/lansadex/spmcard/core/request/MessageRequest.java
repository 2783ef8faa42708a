/*
 * Fetches the message identified by a caller-given mid for the stored token and posts the outcome
 * as a ResponseEvent. onResponse reads the body, parses it with Gson into a MessageInfo field
 * returned by getResult, and posts one event per call. Every non-zero result code becomes 1002
 * rather than being split into network and server failures.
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
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 消息
 */
public class MessageRequest extends BaseRequest {

	private MessageInfo message;
	
	public MessageRequest(Model requestModel) {
		super(requestModel);
	}

	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Rowan", "message json="+json);
				// An empty or null body posts 1003 at once and returns, so the final postResult is
				// skipped and only one event goes out.
				if(TextUtils.isEmpty(json)){
					event.setType(1003);
					postResult(event);
					return;
				}
				message = new Gson().fromJson(json,
						MessageInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(message == null){
				event.setType(1003);
			}
		}else{
			event.setType(1002);
		}
		postResult(event);
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.MESSAGE_URL);
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		// params[0] must be the mid as a String; the form sends mid before token.
		String mid = (String) params[0];
		pairs.add(new BasicNameValuePair("mid", mid));
		String token = SpmCardApplication.getInstance().getToken();
		pairs.add(new BasicNameValuePair("token", token));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getMessage();
	}

	public MessageInfo getMessage() {
		return message;
	}

}
