/*
 * Read-only prize delivery address holding the recipient name, the phone and the address text, all
 * as strings.
 */
package com.lansadex.spmcard.core.model;

/**
 * 收奖地址。
 */
public class RecommendPrizeAddrInfo {

	private String name;
	private String phone;
	private String address;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
