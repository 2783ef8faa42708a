/*
 * Base for the request types: each instance owns its own HTTP sender, builds a RequestInfo through
 * the subclass hook, submits it with itself as the response listener, and forwards outcome events
 * to the shared EventBus. Subclasses parse the reply and call postResult, and handleCommonResponse
 * serves those whose reply fits CommonModel.
 */
package com.lansadex.spmcard.core.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.ResponseListener;
import com.lansadex.spmcard.core.model.CommonModel;

public abstract class ApiRequest<T> implements ResponseListener  {

	/**
	 * Filled only by handleCommonResponse and read back by the subclass getters.
	 */
	protected CommonModel commonModel;
	protected int requestCode;
	protected Model requestModel;
	protected HttpRequestSender httpClient;
	
	private EventBus requestManager;
	protected Context context;

	public ApiRequest(Model model) {
		requestModel = model;
		httpClient = new HttpRequestSender();
		requestManager = EventBus.getInstance();
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * The code is stored before buildRequest runs because subclasses copy it into the request
	 * priority there.
	 */
	public void send(int requestCode, Object... args) {
		this.requestCode = requestCode;
		RequestInfo req = buildRequest(args);
		httpClient.submit(req, this);
	}

	public void cancel() {
		// Cancels only through the sender this instance created in its constructor.
		httpClient.cancel();
	}

	public abstract RequestInfo buildRequest(Object... args);

	public abstract T getResult();
	
	protected void postResult(ResponseEvent evt) {
		requestManager.notifyResponse(evt);
	}
	
	/**
	 * Unlike the dedicated subclass handlers, this never sets the finished flag. Result code 0
	 * parses the body, with an empty or unparsable body giving 1003; 1 gives 1005; 2 and any other
	 * code give 1006.
	 */
	protected void handleCommonResponse(HttpResult response){
		int requestCode = response.getRequest().getPriority();
		ResponseEvent evt = new ResponseEvent(requestCode, 1001);
		
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			Gson gson = new Gson();
			try {
				String re = response.readBody();
				Log.d("Jorin", "common json="+re);
				if (TextUtils.isEmpty(re)) {
					evt.setType(1003);
					postResult(evt);
					return;
				}
				commonModel = gson.fromJson(re, CommonModel.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(commonModel == null){
				//解析失败或请求失败
				evt.setType(1003);
			}
		}else{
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
}
