/*
 * Holds the face value and count of the user's coupons, both kept as strings.
 */
package com.lansadex.spmcard.core.model;

/**
 * 我的代金券：面额与张数。
 */
public class CouponDataInfo {

	private String amount;
	private String number;

	public String getAmount() {
		return amount;
	}

	public String getNumber() {
		return number;
	}
}
