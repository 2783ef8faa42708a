/*
 * Builds the account check call and leaves the reply to the shared handling inherited from
 * ApiRequest. buildRequest sends two form pairs taken from its arguments, and getResult returns
 * the inherited commonModel field.
 */
package com.lansadex.spmcard.core.request;

import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 账户校验
 */
public class AccountCheckRequest extends ApiRequest {

	public AccountCheckRequest(Model requestModel) {
		super(requestModel);
	}

	@Override
	public void onResponse(HttpResult result) {
		handleCommonResponse(result);
	}

	/**
	 * params[0] is the account and params[1] the token, both cast to String; the token pair is
	 * added first, so the form order is token then account. Fewer than two arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.ACCOUNT_CHECK_URL);
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("token", (String) params[1]));
		pairs.add(new BasicNameValuePair("account", (String) params[0]));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getCommonModel();
	}

	public CommonModel getCommonModel() {
		return commonModel;
	}

}
