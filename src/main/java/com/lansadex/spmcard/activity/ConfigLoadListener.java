/*
 * Handles the config HTTP response for the splash screen. On result code 0 it reads the JSON
 * "data" object and stores two URLs, both in AppConfig's static fields and in the user
 * preferences.
 */
package com.lansadex.spmcard.activity;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.ResponseListener;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.AppPrefs;

import org.json.JSONObject;

class ConfigLoadListener implements ResponseListener {

	final SplashActivity activity;

	ConfigLoadListener(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onResponse(HttpResult result) {
		// Any other result code leaves AppConfig and the preferences unchanged.
		if (result.getResultCode() == 0) {
			// An error reading the body or parsing it is swallowed; a missing "data" object throws
			// here, so nothing is stored.
			try {
				final String body = result.readBody();
				JSONObject data = new JSONObject(body).getJSONObject("data");
				// optString gives an empty string, not null, when a key is absent, so an empty URL
				// can be saved.
				AppConfig.integralRankUrl = data.optString("integralrankurl");
				AppConfig.myPrizeUrl = data.optString("myprizeurl");
				AppPrefs prefs = SpmCardApplication.getInstance().getUserPrefs();
				prefs.setIntegralrankurl(AppConfig.integralRankUrl);
				prefs.setMyprizeurl(AppConfig.myPrizeUrl);
			} catch (Exception e) {

			}
		}
	}

}
