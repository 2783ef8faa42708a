/*
 * Wraps a WeatherInfo payload and maps weather text to small or large drawable icons. Both mappers
 * test the same rules in the same order: plain rain, cloudy, clear, shower or thunder, then snow,
 * and otherwise the default icon.
 */
package com.lansadex.spmcard.core.model;

import android.text.TextUtils;

import com.lansadex.spmcard.R;

public class WeatherModel extends CommonModel{

	private WeatherInfo data;

	public WeatherInfo getData() {
		// Creates and keeps an empty WeatherInfo, so getData never returns null and later calls
		// return the same instance.
		if (data == null) {
			data = new WeatherInfo();
		}
		return data;
	}

	public void setData(WeatherInfo data) {
		this.data = data;
	}
	
	/**
	 * Calls contains directly, so weather must be non-null.
	 */
	public static int getWeaIcon(final String weather) {
		int resId = R.drawable.weather_default_icon;
		
		// Example: "雷阵雨" contains rain but also thunder, so it skips this branch and lands on the
		// shower-or-thunder icon.
		if (weather.contains("雨") && !weather.contains("阵雨") && !weather.contains("雷")) {
			resId = R.drawable.weather_yutian_icon;
		}
		else if (weather.contains("多云") && !weather.contains("雨") && !weather.contains("阴")) {
			resId = R.drawable.weather_duoyun_icon;
		}
		else if (weather.contains("晴") && !weather.contains("云") && !weather.contains("雨") && !weather.contains("阴")) {
			resId = R.drawable.weather_qingtian_icon;
		}
		else if (weather.contains("阵雨") || weather.contains("雷")) {
			resId = R.drawable.weather_leiyu_icon;
		}
		else if (weather.contains("雪")) {
			resId = R.drawable.weather_xuetian_icon;
		}
		else {
			resId = R.drawable.weather_default_icon;
		}
		return resId;
	}
	
	public static int getWeaLargeIcon(final String weather) {
		int resId = R.drawable.weather_large_default_icon;
		
		// Null or empty text returns the default icon before any contains call is made.
		if (TextUtils.isEmpty(weather)) {
			return resId;
		}
		
		if (weather.contains("雨") && !weather.contains("阵雨") && !weather.contains("雷")) {
			resId = R.drawable.weather_large_yutian_icon;
		}
		else if (weather.contains("多云") && !weather.contains("雨") && !weather.contains("阴")) {
			resId = R.drawable.weather_large_duoyun_icon;
		}
		else if (weather.contains("晴") && !weather.contains("云") && !weather.contains("雨") && !weather.contains("阴")) {
			resId = R.drawable.weather_large_qingtian_icon;
		}
		else if (weather.contains("阵雨") || weather.contains("雷")) {
			resId = R.drawable.weather_large_leiyu_icon;
		}
		else if (weather.contains("雪")) {
			resId = R.drawable.weather_large_xuetian_icon;
		}
		return resId;
	}
}
