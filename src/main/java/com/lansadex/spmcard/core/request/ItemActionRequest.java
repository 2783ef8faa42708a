/*
 * Sends an item id together with the stored token to the item action URL and leaves the reply to
 * the inherited handleCommonResponse. getResult returns the inherited commonModel field, the same
 * way AccountCheckRequest does.
 */
package com.lansadex.spmcard.core.request;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 按id对条目执行操作
 */
public class ItemActionRequest extends BaseRequest {

	public ItemActionRequest(Model requestModel) {
		super(requestModel);
	}

	@Override
	public void onResponse(HttpResult result) {
		handleCommonResponse(result);

	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.ITEM_ACTION_URL);
		List<BasicNameValuePair> pairs =new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		pairs.add(new BasicNameValuePair("token", token));
		// params[0] must be the id as a String; no other argument is read, and the token comes
		// from the application singleton.
		String id = (String)params[0];
		pairs.add(new BasicNameValuePair("id", id));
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
