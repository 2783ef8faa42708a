/*
 * Fetches app activity with a GET request that carries the session token, parses the JSON body
 * into an AppActivity and publishes its data as the application-wide AppInfo on
 * SpmCardApplication. buildRequest ignores its params; onResponse fills appInfo, which getResult
 * and getAppInfo then return. This request posts no event, so results are read through getResult
 * or the application state.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.AppActivity;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AppActivityRequest extends BaseRequest {
	private AppInfo appInfo;

	@Override
	public Object getResult() {
		return getAppInfo();
	}

	public AppActivityRequest() {
		super(RequestInfo.Model.GET);
	}

	@Override
	public void onResponse(HttpResult result) {
		// Only result code 0 is read; any other code leaves appInfo unchanged.
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Jorin", "app act json=" + json);
				if (!TextUtils.isEmpty(json)) {
					AppActivity act = new Gson().fromJson(json,
							AppActivity.class);
					appInfo = act.getData();
					if (appInfo != null) {
						// The envelope's code is copied onto the payload before it is shared
						// application-wide.
						appInfo.setCode(act.getCode());
						SpmCardApplication.getInstance().setAppInfo(appInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo reqInfo = new RequestInfo(this.requestModel);
		reqInfo.setRequestCode(requestCode);
		reqInfo.setUrl(ApiConstants.APP_ACTIVITY_URL);

		List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
		String tokenKey = SpmCardApplication.getInstance().getToken();
		vars.add(new BasicNameValuePair("token", tokenKey));
		reqInfo.setParams(vars);
		return reqInfo;
	}
}
