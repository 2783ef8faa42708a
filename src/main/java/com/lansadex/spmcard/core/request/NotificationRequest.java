/*
 * Fetches one page of station messages and keeps the reply as a ServerStationMsgModel.
 * buildRequest packs a cacheable flag and the token, type, page number and page size into a
 * RequestInfo. onResponse reads the body and stores a model in stationMsg, then posts one
 * ResponseEvent whose type reports the outcome. A body whose code is "0000" is mapped whole by
 * Gson; any other code produces a bare model holding only that code and its msg. getResult and
 * getStationMsg return what onResponse last stored.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.ServerStationMsgModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NotificationRequest extends BaseRequest {

	/**
	 * Written only by onResponse; null until a reply has been stored, and left as it was when
	 * reading or parsing throws.
	 */
	private ServerStationMsgModel stationMsg;

	@Override
	public Object getResult() {
		return getStationMsg();
	}

	public NotificationRequest(RequestInfo.Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult response) {
		int priority = response.getRequest().getPriority();
		// The event starts as 1001 and is changed only on failure paths, so a stored reply is
		// posted as 1001.
		ResponseEvent event = new ResponseEvent(priority, 1001);
		// The finished flag copies the cacheable flag that buildRequest took from args[0].
		event.setFinished(response.getRequest().isCacheable());
		
		if (response.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json = response.readBody();
				Log.d("Jonas", "notification json=" + json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}

				JSONObject jsonObject = new JSONObject(json);
				String code = null;
				if (jsonObject.has("code")) {
					code = jsonObject.getString("code");
				}
				// Example: {"code":"0000",...} is mapped field by field, while
				// {"code":"9","msg":"x"} or a body with no code key takes the else branch. There a
				// missing msg key makes getString throw, and the catch leaves the field unchanged.
				if (!TextUtils.isEmpty(code) && "0000".equals(code)) {
					stationMsg = gson.fromJson(json, ServerStationMsgModel.class);
				} else {
					stationMsg = new ServerStationMsgModel();
					stationMsg.setCode(code);
					stationMsg.setMsg(jsonObject.getString("msg"));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// A model still null here marks the event 1003.
			if (stationMsg == null) {
				event.setType(1003);
			}
		} else if (response.getResultCode() == 1) {
			event.setType(1005);
		} else if (response.getResultCode() == 2) {
			event.setType(1006);
		} else {
			event.setType(1006);
		}
		postResult(event);
	}

	public ServerStationMsgModel getStationMsg() {
		return stationMsg;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setUrl(ApiConstants.STATION_MSG_URL);
		request.setRequestCode(requestCode);
		// args must be {Boolean cacheable, type, pageno, pagesize}. The last three go through
		// String.valueOf, so ints work, but a non-Boolean first entry throws ClassCastException.
		request.setCacheable(((Boolean) args[0]).booleanValue());
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		SpmCardApplication application = SpmCardApplication.getInstance();
		params.add(new BasicNameValuePair("token", application.getToken()));
		params.add(new BasicNameValuePair("type", String.valueOf(args[1])));
		params.add(new BasicNameValuePair("pageno", String.valueOf(args[2])));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(args[3])));
		request.setParams(params);
		return request;
	}
}
