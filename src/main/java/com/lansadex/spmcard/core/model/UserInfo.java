/*
 * Login response holding the token and its timeout as strings, plus the User object, all
 * read-only.
 */
package com.lansadex.spmcard.core.model;

/**
 * 登录返回：令牌、有效期和用户信息。
 */
public class UserInfo extends CommonModel {

	private String token;
	private String timeout;
	private User user;

	public String getToken() {
		return token;
	}

	public String getTimeout() {
		return timeout;
	}

	public User getUser() {
		return user;
	}
}
