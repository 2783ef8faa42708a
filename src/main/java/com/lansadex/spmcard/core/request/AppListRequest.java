/*
 * Fetches the home app list and caches it. buildRequest makes a GET to the app list URL carrying
 * the current token. onResponse parses the body with Gson, keeps the result for getResult, saves
 * the raw JSON to the app_list prefs only when code is "0000", and posts a ResponseEvent.
 * getCachedApps reads that saved JSON back and needs no request instance.
 */
package com.lansadex.spmcard.core.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.AppListInfo;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 首页应用列表。成功（"0000"）的回复另存在配置文件 app_list 中，下次进入首页时先显示它。
 */
public class AppListRequest extends ApiRequest<AppListInfo> {

	private AppListInfo appListInfo;

	public AppListRequest() {
		super(Model.GET);
	}

	@Override
	public AppListInfo getResult() {
		return appListInfo;
	}

	@Override
	public void onResponse(HttpResult response) {
		// The event starts as 1001 and is overwritten on failure; its id is the request's
		// priority, which buildRequest set to requestCode.
		ResponseEvent evt = new ResponseEvent(response.getRequest().getPriority(), 1001);
		if (response.getResultCode() == 0) {
			String json = null;
			AppListInfo info = null;
			try {
				json = response.readBody();
				info = new Gson().fromJson(json, AppListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Assigned before the checks, so getResult reflects the latest reply and is null when
			// parsing failed.
			appListInfo = info;
			// Only a parse failure or an empty body gives 1003; a parsed reply with any code still
			// posts 1001, but only "0000" is cached.
			if (info == null) {
				evt.setType(1003);
			} else if ("0000".equals(info.getCode())) {
				new AppPrefs(SpmCardApplication.getInstance(), "app_list").setStringByKey("key_app_list", json);
			}
		} else if (response.getResultCode() == 1) {
			// Result code 1 maps to 1005, and any other non-zero code maps to 1006.
			evt.setType(1005);
		} else {
			evt.setType(1006);
		}
		postResult(evt);
	}

	/**
	 * 上次保存的应用列表，没有时为空列表。
	 */
	public static List<AppInfo> getCachedApps(Context context) {
		String json = new AppPrefs(context, "app_list").getStringByKey("key_app_list");
		if (!TextUtils.isEmpty(json)) {
			try {
				AppListInfo info = new Gson().fromJson(json, AppListInfo.class);
				if (info != null && info.getResultlist() != null) {
					return info.getResultlist();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A fresh empty list is built on each call, so callers may modify it; unparsable JSON or a
		// null resultlist also ends here.
		return new ArrayList<AppInfo>();
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.APP_LIST_URL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", SpmCardApplication.getInstance().getToken()));
		req.setParams(params);
		return req;
	}
}
