/*
 * Holds one referral record with head image, user name, account, login flag and title. islogin is
 * a string and must be compared as text, not as a number.
 */
package com.lansadex.spmcard.core.model;

/**
 * 推荐记录：islogin "0" 表示未登录过。
 */
public class RecommendRcordInfo {

	private String headimg;
	private String username;
	private String account;
	private String islogin;
	private String title;

	public String getHeadimg() {
		return headimg;
	}

	public String getUsername() {
		return username;
	}

	public String getAccount() {
		return account;
	}

	public String getIslogin() {
		return islogin;
	}

	public String getTitle() {
		return title;
	}
}
