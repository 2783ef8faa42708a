/*
 * Sends the current token to the token endpoint and handles the reply with the shared CommonModel
 * parsing in ApiRequest, so the outcome arrives as an event and getResult returns the parsed
 * model.
 */
package com.lansadex.spmcard.core.request;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TokenRequest extends BaseRequest<CommonModel>{

	public TokenRequest(Model requestModel) {
		super(requestModel);
	}

	@Override
	public CommonModel getResult() {
		return getCommonModel();
	}

	@Override
	public void onResponse(HttpResult response) {
		handleCommonResponse(response);
	}
	
	public CommonModel getCommonModel(){
		return commonModel;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		// The token is the only parameter, send arguments are ignored, and no cacheable flag is
		// set.
		req.setUrl(ApiConstants.TOKEN_REQUEST_URL);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		req.setParams(params);
		return req;
	}

}
