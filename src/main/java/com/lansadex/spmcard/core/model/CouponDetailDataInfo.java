/*
 * Holds one coupon's status, amount, end day, minimum spend, applicable product and store name.
 * All of them are strings, so status must be compared as text, and amounts must be parsed before
 * any arithmetic.
 */
package com.lansadex.spmcard.core.model;

/**
 * 一张代金券：status "0" 未使用，"1" 已使用，"2" 已过期。
 */
public class CouponDetailDataInfo {

	private String status;
	private String amount;
	private String endday;
	private String minamount;
	private String product;
	private String storename;

	public String getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public String getEndday() {
		return endday;
	}

	public String getMinamount() {
		return minamount;
	}

	public String getProduct() {
		return product;
	}

	public String getStorename() {
		return storename;
	}
}
