/*
 * Holds one advertisement: its id, its popup image and the AppInfo entry that a click opens.
 */
package com.lansadex.spmcard.core.model;

/**
 * 一条广告：弹窗图片及点击后打开的应用。
 */
public class AdvertisementInfo {

	private int id;
	private String popuppic;
	private AppInfo app;

	public int getId() {
		return id;
	}

	public String getPopuppic() {
		return popuppic;
	}

	public AppInfo getApp() {
		return app;
	}
}
