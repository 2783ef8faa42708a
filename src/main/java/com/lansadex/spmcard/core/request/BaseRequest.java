/*
 * Routes send through a private helper that stores the request code, builds the RequestInfo
 * through the subclass and submits it with this object as the listener.
 */
package com.lansadex.spmcard.core.request;

import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;

public abstract class BaseRequest<T> extends ApiRequest<T>{

	public static long lastSendTime = 0;
	
	public BaseRequest(Model requestModel) {
		super(requestModel);
	}
	
	@Override
	public void send(int requestCode, Object... args) {
		this.requestCode = requestCode;
		sendRequest(args);
	}
	
	/***
	 * 发送请求
	 */
	private void sendRequest(Object... args) {
		RequestInfo req = buildRequest(args);
		httpClient.submit(req, this);
	}
}
