/*
 * Holds one claimable coupon type. Amount and both quantities are ints, while id, minimum spend
 * and the times stay strings. Only isgrab and apptostatus have setters, so they are the only
 * fields that can change after parsing.
 */
package com.lansadex.spmcard.core.model;

/**
 * 一种可领取的代金券：isgrab -1 未领，0 失败，1 成功；apptostatus 0 可领，1 未开始，2 已领完，3 已结束。
 */
public class ObtainCouponDataInfo {

	private String id;
	private int amount;
	private String minamount;
	private String product;
	private int quantity;
	private int levelquantity;
	private String starttime;
	private String validendtime;
	/**
	 * If a parsed reply leaves out isgrab, the field keeps the int default 0, which the class
	 * comment defines as failed, not -1 for not claimed.
	 */
	private int isgrab;
	private int apptostatus;

	public String getId() {
		return id;
	}

	public int getAmount() {
		return amount;
	}

	public String getMinamount() {
		return minamount;
	}

	public String getProduct() {
		return product;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getLevelquantity() {
		return levelquantity;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getValidendtime() {
		return validendtime;
	}

	public int getIsgrab() {
		return isgrab;
	}

	public void setIsgrab(int isgrab) {
		this.isgrab = isgrab;
	}

	public int getApptostatus() {
		return apptostatus;
	}

	public void setApptostatus(int apptostatus) {
		this.apptostatus = apptostatus;
	}
}
