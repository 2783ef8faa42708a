/*
 * Sign-in state response: the result is in the inherited code and the points hint is in data.
 */
package com.lansadex.spmcard.core.model;

/**
 * 签到状态：code "2102" 未签到，"2101" 已签到；data 为积分提示。
 */
public class SignStateInfo extends CommonModel {

	private String data;

	public String getData() {
		return data;
	}
}
