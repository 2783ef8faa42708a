/*
 * Fetches one page of exchange records for the stored token and reports the outcome as a
 * ResponseEvent. buildRequest fixes the page and the cacheable flag from its arguments. onResponse
 * parses the body into an ExchangeRecordModel field and posts one event whose type depends on the
 * result code and on whether parsing produced an object; getResult returns that field.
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
import com.lansadex.spmcard.core.model.ExchangeRecordModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 兑换记录
 */
public class ExchangeRecordRequest extends ApiRequest {

	public ExchangeRecordRequest(Model requestModel) {
		super(requestModel);
	}

	private ExchangeRecordModel exchangeRecord;

	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority,
				1001);
		// Because buildRequest sets cacheable from params[0], a caller that passes true gets
		// events marked finished here.
		event.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Rowan", "exchange record json=" + json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				exchangeRecord = new Gson().fromJson(json,
						ExchangeRecordModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (exchangeRecord == null) {
				event.setType(1003);
			}
		} else if (result.getResultCode() == 1) {// 网络错误
			event.setType(1005);
		} else if (result.getResultCode() == 2) {// 服务器错误
			event.setType(1006);
		} else {
			event.setType(1006);
		}
		postResult(event);
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo();
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.EXCHANGE_RECORD_URL);
		// Expects params as {Boolean cacheable, String pageno, String pagesize}, e.g. {true, "1",
		// "20"}; a wrong type at any index throws ClassCastException.
		request.setCacheable((Boolean) params[0]);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("pageno", (String) params[1]));
		pairs.add(new BasicNameValuePair("pagesize", (String) params[2]));
		request.setParams(pairs);
		return request;
	}

	@Override
	public Object getResult() {
		return getExchangeRecord();
	}

	public ExchangeRecordModel getExchangeRecord() {
		return exchangeRecord;
	}

}
