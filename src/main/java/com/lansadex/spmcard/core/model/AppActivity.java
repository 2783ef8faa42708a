/*
 * Response wrapper carrying a single AppInfo in data, plus the inherited code and msg.
 */
package com.lansadex.spmcard.core.model;

/**
 * 应用活动。
 */
public class AppActivity extends CommonModel {

	private AppInfo data;

	public AppInfo getData() {
		return data;
	}
}
