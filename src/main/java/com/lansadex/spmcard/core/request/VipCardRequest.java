/*
 * Submits a VIPCARD-category message with the account phone and caller-supplied content, and
 * reports the reply through the shared CommonModel handling. It extends ApiRequest directly and
 * always uses GET, whatever Model the constructor received.
 */
package com.lansadex.spmcard.core.request;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VipCardRequest extends ApiRequest<CommonModel>{

	public VipCardRequest(Model requestModel) {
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
		RequestInfo req = new RequestInfo(Model.GET);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.VIP_CARD_URL);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("category", "VIPCARD"));
		SpmCardApplication app = SpmCardApplication.getInstance();
		String account = app.getAccount();
		params.add(new BasicNameValuePair("phone", account));
		// args[0] must be a String; URLEncoder turns "a b&c" into "a+b%26c".
		String content = (String) args[0];
		try {
			// 反馈内容先转换编码，空格等字符才能放进查询串
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 is unsupported, which every Java platform must support; the
			// content would then stay unencoded.
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("content", content));
		req.setParams(params);
		return req;
	}
}
