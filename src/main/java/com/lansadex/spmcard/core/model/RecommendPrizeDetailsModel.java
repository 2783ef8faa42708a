/*
 * Prize details response combining a phone, a status string, the delivery address and the prize's
 * name and picture as nested objects. All of them are read-only, and status is kept as text.
 */
package com.lansadex.spmcard.core.model;

/**
 * 奖品详情。
 */
public class RecommendPrizeDetailsModel extends CommonModel {

	private String phone;
	private String status;
	private RecommendPrizeAddrInfo address;
	private RecommendPrizeDetailsInfo awarddetails;

	public String getPhone() {
		return phone;
	}

	public String getStatus() {
		return status;
	}

	public RecommendPrizeAddrInfo getAddress() {
		return address;
	}

	public RecommendPrizeDetailsInfo getAwarddetails() {
		return awarddetails;
	}
}
