/*
 * Updates a single user-info field. The caller passes a parameter name and value, which are sent
 * with the token to the user-info update endpoint. The reply goes through the shared CommonModel
 * handling, and getResult returns what that parsed.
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

public class ParamRequest extends BaseRequest<CommonModel>{

	public ParamRequest(Model requestModel) {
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
		req.setUrl(ApiConstants.UPDATE_USER_INFO_URL);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		SpmCardApplication app = SpmCardApplication.getInstance();
		params.add(new BasicNameValuePair("token", app.getToken()));
		// Both arguments are cast to String, so send(code, "k", "v") sends k=v alongside the
		// token; no cacheable flag is set here.
		String key = (String) args[0];
		String value = (String) args[1];
		params.add(new BasicNameValuePair(key, value));
		req.setParams(params);
		return req;
	}

}
