/*
 * Searches stores either by area code or by keyword and reports the result as a ResponseEvent
 * through postResult, keeping the parsed StoreListModel for getResult. buildRequest picks both the
 * endpoint and the parameter set from one flag. onResponse starts the event at 1001 with the
 * request's priority, marks it finished when the request was cacheable, and replaces the type on
 * an empty body, a failed parse or a nonzero result code.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.StoreListModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class StoreListRequest extends ApiRequest {
	private StoreListModel storeList;

	@Override
	public Object getResult() {
		return getStoreList();
	}

	public StoreListRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		ResponseEvent response;
		int priority = result.getRequest().getPriority();
		response = new ResponseEvent(priority, 1001);
		// Set before the branches, so every posted event carries the request's cacheable value.
		response.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Jorin", "query store json=" + json);

				if (TextUtils.isEmpty(json)) {
					// 返回数据异常
					response.setType(1003);
					postResult(response);
					return;
				}
				// Parse errors are caught below; storeList then stays as it was and the null check
				// decides whether to report 1003.
				storeList = new Gson().fromJson(json, StoreListModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (storeList == null) {
				// 返回数据异常
				response.setType(1003);
			}
		} else if (result.getResultCode() == 1) {
			response.setType(1005);
		} else if (result.getResultCode() == 2) {
			response.setType(1006);
		} else {
			response.setType(1006);
		}
		postResult(response);
	}

	public StoreListModel getStoreList() {
		return this.storeList;
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo reqInfo = new RequestInfo();
		reqInfo.setRequestCode(requestCode);
		// params must be [cacheable Boolean, area code or keyword String, pageno String, pagesize
		// String, isCitySearch Boolean]; params[4] decides how params[1] is used.
		boolean isCitySearch = (Boolean) params[4];// 是城市搜索还是店名搜索
		if (isCitySearch) {
			reqInfo.setUrl(ApiConstants.STORE_AREA_URL);
		} else {
			reqInfo.setUrl(ApiConstants.STORE_SEARCH_URL);
		}
		reqInfo.setCacheable((Boolean) params[0]);

		List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
		// The same fixed syscode is sent on both search kinds.
		vars.add(new BasicNameValuePair("syscode", "ttq_app"));
		vars.add(new BasicNameValuePair("pageno", (String) params[2]));
		vars.add(new BasicNameValuePair("pagesize", (String) params[3]));
		if (isCitySearch) {
			vars.add(new BasicNameValuePair("areacode", (String) params[1]));
		} else {
			// Keyword searches add shoponly=1 and send params[1] as k instead of areacode.
			vars.add(new BasicNameValuePair("shoponly", "1"));
			try {
				// The keyword is form-encoded as UTF-8, e.g. "a b" becomes "a+b". The catch is
				// needed only because the checked exception is declared; if it ran, k would be
				// left out.
				vars.add(new BasicNameValuePair("k", URLEncoder.encode((String) params[1], "utf-8")));// 关键词
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		reqInfo.setParams(vars);
		return reqInfo;
	}
}
