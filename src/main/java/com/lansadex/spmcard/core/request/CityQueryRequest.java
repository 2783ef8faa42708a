/*
 * Queries cities for an area code, one page at a time, parses the JSON body into CityInfo and
 * reports the outcome as a ResponseEvent through postResult. onResponse starts the event at type
 * 1001 with the request's priority and overwrites the type on failure. getResult then exposes the
 * parsed CityInfo. The event's finished flag is not set here.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CityInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CityQueryRequest extends ApiRequest {
	private CityInfo cityInfo;

	@Override
	public Object getResult() {
		return getCityInfo();
	}

	public CityQueryRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		ResponseEvent response;
		int priority = result.getRequest().getPriority();
		response = new ResponseEvent(priority, 1001);
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Jorin", "query city json=" + json);

				if (TextUtils.isEmpty(json)) {
					// 返回数据异常
					response.setType(1003);
					postResult(response);
					// Returning here keeps the final postResult from sending a second event.
					return;
				}
				cityInfo = new Gson().fromJson(json, CityInfo.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			// A swallowed parse exception reaches this check; with no CityInfo held, the event
			// becomes 1003.
			if (cityInfo == null) {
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

	public CityInfo getCityInfo() {
		return cityInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo reqInfo = new RequestInfo(this.requestModel);
		reqInfo.setRequestCode(requestCode);
		reqInfo.setUrl(ApiConstants.CITY_QUERY_URL);
		// params must be [cacheable Boolean, areacode, pageno, pagesize as Strings]; a wrong type
		// throws ClassCastException, and fewer than four throws ArrayIndexOutOfBoundsException.
		reqInfo.setCacheable((Boolean) params[0]);

		List<BasicNameValuePair> vars = new ArrayList<BasicNameValuePair>();
		vars.add(new BasicNameValuePair("areacode", (String) params[1]));
		vars.add(new BasicNameValuePair("pageno", (String) params[2]));
		vars.add(new BasicNameValuePair("pagesize", (String) params[3]));
		reqInfo.setParams(vars);
		return reqInfo;
	}
}
