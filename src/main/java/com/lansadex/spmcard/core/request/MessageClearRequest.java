/*
 * Asks the server to clear the messages for the stored token. onResponse only reads and logs the
 * body on result code 0 and posts no event, so callers get no notification in either case.
 * getResult always returns null.
 */
package com.lansadex.spmcard.core.request;

import android.util.Log;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 清空消息
 */
public class MessageClearRequest extends BaseRequest {

	public MessageClearRequest(Model requestModel) {
		super(requestModel);
	}

	@Override
	public void onResponse(HttpResult result) {
		// Non-zero result codes are dropped without any log or event.
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Rowan", "msg clean json="+json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.MESSAGE_CLEAR_URL);
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		// The token is the only form field; no caller arguments are read.
		pairs.add(new BasicNameValuePair("token", token));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return null;
	}

}
