/*
 * Requests the home weather with the current token and keeps the whole reply as a JSONObject.
 * onResponse reads the body, parses it only when it is non-empty, stores it for getResult and
 * posts a ResponseEvent keyed by the request's priority. The code field inside the reply is not
 * checked here, so whoever reads getResult must inspect it.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 首页天气。回复 {code, msg, data:{weather, temperature}}，getResult() 为整个回复。
 */
public class WeatherRequest extends ApiRequest<JSONObject> {

	private JSONObject weather;

	public WeatherRequest(Model model) {
		super(model);
	}

	@Override
	public JSONObject getResult() {
		return weather;
	}

	@Override
	public void onResponse(HttpResult response) {
		ResponseEvent evt = new ResponseEvent(response.getRequest().getPriority(), 1001);
		if (response.getResultCode() == 0) {
			JSONObject reply = null;
			try {
				String json = response.readBody();
				// An empty body leaves reply null, so it is reported with 1003, just like
				// malformed JSON.
				if (!TextUtils.isEmpty(json)) {
					reply = new JSONObject(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Overwritten on every result code 0, even with null; for other result codes the
			// previous value stays.
			weather = reply;
			if (reply == null) {
				evt.setType(1003);
			}
		} else if (response.getResultCode() == 1) {
			// Result code 1 maps to 1005, and any other non-zero code maps to 1006.
			evt.setType(1005);
		} else {
			evt.setType(1006);
		}
		postResult(evt);
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.WEATHER_URL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", SpmCardApplication.getInstance().getToken()));
		req.setParams(params);
		return req;
	}
}
