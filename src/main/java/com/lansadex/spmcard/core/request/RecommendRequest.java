/*
 * Fetches the recommend data, which takes only the session token. The whole body is parsed into a
 * RecommendModel with Gson, and one ResponseEvent is posted.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.RecommendModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RecommendRequest extends ApiRequest{

	private RecommendModel recommendModel;
		
	@Override
	public Object getResult() {
		return getRecommendModel();
	}

	public RecommendRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		// The event code is the requestCode that buildRequest stored as priority. No finished
		// value is set on this event.
		int code=result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(code, 1001);
		// Result code 0 parses, code 1 gives 1005, and 2 and any other code give 1006.
		if (result.getResultCode() == 0) {
			
			try {
				String json=result.readBody();
				Log.d("Alex","recommend data json="+json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				// No "code" check is made: any non-empty JSON is mapped straight onto
				// RecommendModel.
				recommendModel = new Gson().fromJson(json, RecommendModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A parse exception is only printed, so a model still null here turns the event into
			// type 1003.
			if (recommendModel==null) {
				event.setType(1003);
			}
		} else if (result.getResultCode() == 1) {
			event.setType(1005);
		} else if (result.getResultCode() == 2) {
			event.setType(1006);
		} else {
			event.setType(1006);
		}
		postResult(event);
	}

	public RecommendModel getRecommendModel() {
		return recommendModel;
	}


	@Override
	public RequestInfo buildRequest(Object... args) {
		// The only parameter is the token of the current session.
		RequestInfo requestInfo = new RequestInfo(requestModel);
		requestInfo.setUrl(ApiConstants.RECOMMEND_URL);
		requestInfo.setPriority(requestCode);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		SpmCardApplication app=SpmCardApplication.getInstance();
		params.add(new BasicNameValuePair("token", app.getToken()));
		requestInfo.setParams(params);
		return requestInfo;
	}
}
