/*
 * Downloads the splash advertisement and stores the raw reply body in preferences instead of
 * publishing an event. It inherits ApiRequest.send directly, so the code and arguments go straight
 * to buildRequest, which ignores the arguments.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.AdvertisementModel;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SplashAdRequest extends ApiRequest<AdvertisementModel>{

	private AdvertisementModel advertisementModel;
	
	public SplashAdRequest(Model model){
		super(model);
	}
	
	@Override
	public AdvertisementModel getResult() {
		return getAdvertisementModel();
	}

	@Override
	public void onResponse(HttpResult response) {
		// No event is posted on any path; nonzero result codes and exceptions end here without
		// further effect.
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			try {
				String re = response.readBody();
				Log.d("Jorin", "splash advertisement="+re);
				if (!TextUtils.isEmpty(re)) {
					// context must have been set through setContext before the response arrives.
					// The body is stored unparsed in the "splash_advertisement" preferences, and
					// an empty body keeps whatever was stored before.
					AppPrefs prefs = new AppPrefs(context, "splash_advertisement");
					prefs.setSplashAdvertisement(re);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public AdvertisementModel getAdvertisementModel(){
		return advertisementModel;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.SPLASH_AD_URL);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		// ad_type 2 and version 13 are fixed; only the token varies.
		params.add(new BasicNameValuePair("ad_type", "2"));
		params.add(new BasicNameValuePair("version", "13"));
		req.setParams(params);
		return req;
	}

}
