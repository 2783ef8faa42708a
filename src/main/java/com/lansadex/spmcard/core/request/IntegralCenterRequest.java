/*
 * Fetches data from the integral-center endpoint and parses the body with Gson into centerModel.
 * buildRequest sets the cache flag and fixed client parameters, and onResponse posts one
 * ResponseEvent whose type reports how the reply went.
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
import com.lansadex.spmcard.core.model.IntegralCenterModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class IntegralCenterRequest extends BaseRequest {

	private IntegralCenterModel centerModel;
	
	@Override
	public Object getResult() {		
		return getCenterModel();
	}

	public IntegralCenterRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		// buildRequest put requestCode in the priority slot, so the event carries the request code
		// back. finished mirrors the cacheable flag that came from args[0].
		int code=result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(code, 1001);
		event.setFinished(result.getRequest().isCacheable());
		// Only result code 0 is parsed, and the type keeps 1001 only if parsing leaves a non-null
		// model. Code 1 gives 1005, and 2 and every other code give 1006.
		if (result.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json=result.readBody();
				Log.d("Alex", "act center json="+json);
				// An empty body posts type 1003 at once and returns without parsing.
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				centerModel = gson.fromJson(json,
						IntegralCenterModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A parse exception is only printed, so a model that is still null here becomes type
			// 1003.
			if (centerModel==null) {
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

	public IntegralCenterModel getCenterModel() {
		return centerModel;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		// This RequestInfo is built with no model argument. args[0] must be a Boolean and becomes
		// the cacheable flag, while ostype and version are sent as fixed strings.
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setPriority(requestCode);
		requestInfo.setUrl(ApiConstants.INTEGRAL_CENTER_URL);
		requestInfo.setCacheable((Boolean)args[0]);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		SpmCardApplication app=SpmCardApplication.getInstance();
		params.add(new BasicNameValuePair("ostype", "1"));
		params.add(new BasicNameValuePair("version", "13"));
		params.add(new BasicNameValuePair("token", app.getToken()));
		requestInfo.setParams(params);
		return requestInfo;
	}

}
