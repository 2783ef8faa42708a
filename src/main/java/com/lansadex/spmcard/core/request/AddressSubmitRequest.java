/*
 * Builds the address submission and hands the reply to the shared common handler. The session
 * token, phone, name, address and id go into one parameter list, and getResult returns the common
 * model that the handler leaves behind.
 */
package com.lansadex.spmcard.core.request;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AddressSubmitRequest extends BaseRequest {
	
	@Override
	public Object getResult() {		
		return getCommonModel();
	}

	public AddressSubmitRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		handleCommonResponse(result);
	}

	public CommonModel getCommonModel() {
		return commonModel;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo requestInfo = new RequestInfo(requestModel);
		requestInfo.setPriority(requestCode);
		requestInfo.setUrl(ApiConstants.ADDRESS_SUBMIT_URL);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token=SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("phone", (String)args[0]));
		// URLEncoder turns a space into '+' and other unsafe bytes into %XX, so "Room 3" is sent
		// as "Room+3". If encoding throws, name and address are left out and the request is still
		// returned.
		try {
			// 姓名和地址先转换编码，空格等字符才能放进查询串
			params.add(new BasicNameValuePair("name", URLEncoder.encode((String)args[1], "utf-8")));
			params.add(new BasicNameValuePair("addr", URLEncoder.encode((String)args[2], "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("id", (String)args[3]));
		requestInfo.setParams(params);
		return requestInfo;
	}
}
