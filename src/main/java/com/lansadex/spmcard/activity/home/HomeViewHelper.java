/*
 * Loads weather for the home header and writes it into the weather_summary view. refresh sends
 * request 13001, reusing one WeatherRequest. The owner then passes every ResponseEvent to
 * onResponse, which acts only on type 1001. release cancels any pending request.
 */
package com.lansadex.spmcard.activity.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.WeatherModel;
import com.lansadex.spmcard.core.request.WeatherRequest;

import org.json.JSONObject;

/**
 * 首页头部的天气（请求 13001）：天气文字、温度和天气图标显示在 weather_summary 上。
 */
public class HomeViewHelper {

	private TextView weatherView;
	private WeatherRequest weatherRequest;

	public HomeViewHelper(Activity activity, View rootView) {
		weatherView = (TextView) rootView.findViewById(R.id.weather_summary);
	}

	/**
	 * 重新获取天气
	 */
	public void refresh() {
		// The request is created once on first refresh and reused, so onResponse can read results
		// only after at least one refresh.
		if (weatherRequest == null) {
			weatherRequest = new WeatherRequest(Model.GET);
		}
		weatherRequest.send(13001);
	}

	public void onResponse(ResponseEvent event) {
		if (event.getType() != 1001 || weatherRequest == null) {
			return;
		}
		JSONObject result = weatherRequest.getResult();
		// Anything but a result whose "code" is "0000" leaves the view unchanged.
		if (result == null || !"0000".equals(result.optString("code"))) {
			return;
		}
		JSONObject data = result.optJSONObject("data");
		if (data != null) {
			String weather = data.optString("weather");
			// For example, weather "Sunny" and temperature "25°C" show "Sunny 25°C", with the icon
			// for "Sunny" drawn to the left.
			weatherView.setText(weather + " " + data.optString("temperature"));
			weatherView.setCompoundDrawablesWithIntrinsicBounds(WeatherModel.getWeaIcon(weather), 0, 0, 0);
		}
	}

	public void release() {
		if (weatherRequest != null) {
			weatherRequest.cancel();
		}
	}
}
