/*
 * Searches stores by a keyword and maps the reply into a SearchStoreModel kept in searchStore.
 * buildRequest URL-encodes the keyword into a single k parameter, with no token. onResponse maps
 * the whole body with Gson, with no check of a server code, and posts one ResponseEvent. Its type
 * stays 1001 on success, becomes 1003 for an empty or unmapped body, and becomes 1005 or 1006 for
 * transport failures.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.SearchStoreModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** 检索门店请求接口 */
public class SearchStoreRequest extends ApiRequest {

	/**
	 * Set by onResponse; null until a body has been mapped.
	 */
	private SearchStoreModel searchStore;

	@Override
	public Object getResult() {
		return getSearchStore();
	}

	public SearchStoreRequest(RequestInfo.Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult response) {
		int priority = response.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (response.getResultCode() == 0) {
			try {
				String json = response.readBody();
				Log.d("Jonas", "search store json=" + json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				Gson gson = new Gson();
				// Any mappable JSON is accepted, whatever code the server reports.
				searchStore = gson.fromJson(json, SearchStoreModel.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// A null model after a parse exception or a literal null body posts 1003.
			if (searchStore == null) {
				event.setType(1003);
			}
		}
		else if (response.getResultCode() == 1) {
			event.setType(1005);
		}
		else if (response.getResultCode() == 2) {
			event.setType(1006);
		}
		else {
			event.setType(1006);
		}
		postResult(event);
	}

	public SearchStoreModel getSearchStore() {
		return searchStore;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setUrl(ApiConstants.SEARCH_STORE_URL);
		request.setRequestCode(requestCode);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			// 关键词先转换编码，空格等字符才能放进查询串
			params.add(new BasicNameValuePair("k", URLEncoder.encode((String) args[0], "utf-8")));
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 support, so this path is not expected. If it ran, the request
			// would go out with no k parameter.
			e.printStackTrace();
		}
		request.setParams(params);
		return request;
	}
}
