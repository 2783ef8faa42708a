package com.lansadex.spmcard.core.model;

/**
 * 天气。
 */
public class WeatherInfo {
}
