/*
 * Requests the details of one order id and turns the reply into a RecommendPrizeDetailsModel.
 * onResponse reads the body's "code" field first: only "0000" gets a full Gson parse, and any
 * other value gives an empty model holding just that code and the body's msg. One ResponseEvent is
 * posted in every case.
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
import com.lansadex.spmcard.core.model.RecommendPrizeDetailsModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PrizeDetailsRequest extends BaseRequest {

	private RecommendPrizeDetailsModel prizeDetailsModel;
		
	@Override
	public Object getResult() {
		return getPrizeDetailsModel();
	}

	public PrizeDetailsRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {		
		// The event code is the priority that buildRequest set from requestCode. finished copies
		// isCacheable, which buildRequest here never sets.
		int code=result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(code, 1001);
		event.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json=result.readBody();
				Log.d("Alex","recommend prize details json:"+json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				// A body that is not a JSON object makes this throw. The exception is caught
				// below, the model stays null and the type becomes 1003.
				JSONObject obj=new JSONObject(json);
				String ec=null;
				// With no "code" key, ec stays null and the else branch runs. A body like {"a":1}
				// then builds a model with a null code, getString("msg") throws, and the model
				// already assigned keeps the type at 1001.
				if (obj.has("code")) {
					ec=obj.getString("code");
				}
				if ("0000".equals(ec)) {
					prizeDetailsModel=gson.fromJson(json, RecommendPrizeDetailsModel.class);
				} else {
					prizeDetailsModel=new RecommendPrizeDetailsModel();
					prizeDetailsModel.setCode(ec);
					prizeDetailsModel.setMsg(obj.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (prizeDetailsModel==null) {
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

	public RecommendPrizeDetailsModel getPrizeDetailsModel() {
		return prizeDetailsModel;
	}


	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo requestInfo = new RequestInfo(requestModel);
		requestInfo.setPriority(requestCode);
		requestInfo.setUrl(ApiConstants.PRIZE_DETAILS_URL);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token=SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		// args[0] must be the order id as a String.
		String orderid=(String) args[0];
		params.add(new BasicNameValuePair("orderid", orderid));
		requestInfo.setParams(params);
		return requestInfo;
	}
}
