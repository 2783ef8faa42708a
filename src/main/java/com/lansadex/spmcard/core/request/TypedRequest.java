/*
 * Sends a caller-chosen type value with the token and handles the reply through the shared
 * CommonModel parsing, reporting the outcome as an event.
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

public class TypedRequest extends BaseRequest<CommonModel>{

	public TypedRequest(Model requestModel) {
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
		// Built with the no-argument RequestInfo constructor, so the Model passed to this class's
		// constructor does not reach the request.
		RequestInfo req = new RequestInfo();
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.TYPED_REQUEST_URL);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// args[0] must be a String; it is added as type before the token.
		params.add(new BasicNameValuePair("type", (String)args[0]));
		String token = SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		req.setParams(params);
		return req;
	}

}
