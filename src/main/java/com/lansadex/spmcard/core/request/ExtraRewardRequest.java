/*
 * Asks for extra reward data with only the stored token and posts the parsed ExtraRewardInfo as a
 * ResponseEvent. onResponse reads the body and parses it with Gson into a field that getResult
 * returns. Unlike the paginated requests it sets no finished flag, and it maps every non-zero
 * result code to 1002.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.ExtraRewardInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 额外奖励
 */
public class ExtraRewardRequest extends BaseRequest {

	/**
	 * The constructor is protected and passes null as the model, so buildRequest hands that null
	 * to RequestInfo.
	 */
	protected ExtraRewardRequest() {
		super(null);
	}

	private ExtraRewardInfo extraReward;
	
	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (result.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json = result.readBody();
				Log.d("Rowan", "extra reward json="+json);
				if(TextUtils.isEmpty(json)){
					event.setType(1003);
					postResult(event);
					return;
				}
				extraReward = gson.fromJson(json, ExtraRewardInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(extraReward == null){
				event.setType(1003);
			}
		}else{
			event.setType(1002);
		}
		postResult(event);

	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.EXTRA_REWARD_URL);
		SpmCardApplication app = SpmCardApplication.getInstance();
		// Logs only whether the token is empty, printing a mask instead of its value.
		Log.i(getClass().getSimpleName(), "request_token="+(TextUtils.isEmpty(app.getToken()) ? "" : "***"));
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("token", app.getToken()));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getExtraReward();
	}

	public ExtraRewardInfo getExtraReward() {
		return extraReward;
	}

}
