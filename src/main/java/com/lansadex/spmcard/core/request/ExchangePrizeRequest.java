/*
 * Sends a serial number with the stored token to the prize exchange URL and turns the reply into a
 * ResponseEvent. onResponse reads the body and parses it with Gson into an ExchangePrizeModel kept
 * in a field. It picks the event type from the result code and the parse outcome, and posts one
 * event per call; getResult then returns that model.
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
import com.lansadex.spmcard.core.model.ExchangePrizeModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 兑奖
 */
public class ExchangePrizeRequest extends ApiRequest {

	public ExchangePrizeRequest(Model requestModel) {
		super(requestModel);
	}

	private ExchangePrizeModel exchangePrize;
	
	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		event.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json = result.readBody();
				Log.d("Rowan", "exchange prize json="+json);
				// Posting and returning here keeps the final postResult from sending a second
				// event for the same response.
				if(TextUtils.isEmpty(json)){
					event.setType(1003);
					postResult(event);
					return;
				}
				exchangePrize = gson.fromJson(json,
						ExchangePrizeModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(exchangePrize == null){
				event.setType(1003);
			}
		}else if(result.getResultCode() == 1){// 网络错误
			event.setType(1005);
		}else if(result.getResultCode() == 2){// 服务器错误
			event.setType(1006);
		}else{
			event.setType(1006);
		}
		postResult(event);

	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo();
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.EXCHANGE_PRIZE_URL);
		List<BasicNameValuePair> pairs =new ArrayList<BasicNameValuePair>();
		// params[0] is the serial number as a String; the token comes from the application
		// singleton, not from the caller.
		pairs.add(new BasicNameValuePair("sn", (String) params[0]));
		String token = SpmCardApplication.getInstance().getToken();
		pairs.add(new BasicNameValuePair("token", token));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getExchangePrize();
	}

	public ExchangePrizeModel getExchangePrize() {
		return exchangePrize;
	}

}
