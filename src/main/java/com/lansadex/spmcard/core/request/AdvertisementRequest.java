/*
 * Fetches the advertisement list and reports the outcome on the event bus. A caller invokes
 * send(requestCode, cacheable). buildRequest copies the code into the request priority and the
 * flag into cacheable, and onResponse reads both back from the echoed request to tag the event.
 * The parsed model stays in a field that getResult returns once the event has arrived.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.AdvertisementModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AdvertisementRequest extends BaseRequest<AdvertisementModel>{

	/**
	 * Assigned only by a successful parse; a failed parse on a later response leaves any earlier
	 * value in place.
	 */
	private AdvertisementModel advertisementModel;
	
	public AdvertisementRequest(Model model){
		super(model);
	}
	
	@Override
	public AdvertisementModel getResult() {
		return getAdvertisementModel();
	}

	@Override
	public void onResponse(HttpResult response) {
		// The code round-trips through the request priority, so each event matches the send call
		// that caused it; send(5, true) yields an event carrying 5 with finished set to true.
		int requestCode = response.getRequest().getPriority();
		ResponseEvent evt = new ResponseEvent(requestCode, 1001);
		evt.setFinished(response.getRequest().isCacheable());
		
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			Gson gson = new Gson();
			try {
				String re = response.readBody();
				Log.d("Jorin", "advertisement json="+re);
				if (TextUtils.isEmpty(re)) {
					evt.setType(1003);
					postResult(evt);
					return;
				}
				advertisementModel = gson.fromJson(re, AdvertisementModel.class);
			}catch (Exception e){
				e.printStackTrace();
            }
			if(advertisementModel == null){
				//解析失败或请求失败
				evt.setType(1003);
			}
		}else{
			// Result code 1 maps to 1005; 2 and every other nonzero code map to 1006.
			if (httpResultCode == 1) {
				evt.setType(1005);
			}else if(httpResultCode == 2){
				evt.setType(1006);
			}else{
				evt.setType(1006);
			}
		}
		postResult(evt);
	}
	
	public AdvertisementModel getAdvertisementModel(){
		return advertisementModel;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.ADVERTISEMENT_URL);
		// args[0] must be a Boolean; a missing or differently typed argument throws before
		// anything is submitted.
		req.setCacheable((Boolean)args[0]);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("ostype", "1"));
		params.add(new BasicNameValuePair("version", "13"));
		req.setParams(params);
		return req;
	}

}
