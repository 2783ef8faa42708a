/*
 * Loads whatever URL the caller passes and keeps the raw response body as a String. No token or
 * parameters are added, and the body is not parsed. One ResponseEvent reports the outcome.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;

/** 重定向请求接口 */
public class RedirectRequest extends ApiRequest {
	
	/**
	 * Raw body text; null until a non-empty body has been read.
	 */
	String result;
	
	@Override
	public Object getResult() {
		return getContent();
	}

	public RedirectRequest(RequestInfo.Model model) {
        super(model);
    }

    @Override
    public void onResponse(HttpResult response) {
        int priority = response.getRequest().getPriority();
        ResponseEvent event = new ResponseEvent(priority,
                1001);
        if (response.getResultCode() == 0) {
            Gson gson = new Gson();
            try {
                String json = response.readBody();
                Log.d("Jonas", "redect json=" + json);
                if (TextUtils.isEmpty(json)) {
                    event.setType(1003);
                    postResult(event);
                    return;
                }
                // The text is stored unchecked, so any non-empty body leaves the event at 1001.
                result = json;
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the model-based requests, a read failure here posts 1006 rather than
                // 1003.
                event.setType(1006);
            }
        } else if (response.getResultCode() == 1) {
            event.setType(1005);
        } else if (response.getResultCode() == 2) {
            event.setType(1006);
        } else {
            event.setType(1006);
        }
        postResult(event);
    }

    public String getContent() {
        return result;
    }

    @Override
    public RequestInfo buildRequest(Object... args) {
        RequestInfo request = new RequestInfo(requestModel);
        request.setRequestCode(requestCode);

        request.setUrl((String) args[0]);

        return request;
    }

}
