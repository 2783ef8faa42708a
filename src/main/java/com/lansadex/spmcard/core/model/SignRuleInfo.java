/*
 * Response that carries the sign-in rule text directly in data.
 */
package com.lansadex.spmcard.core.model;

/**
 * 签到规则文字。
 */
public class SignRuleInfo extends CommonModel {

	private String data;

	public String getData() {
		return data;
	}
}
