/*
 * Paged list of claimable coupons that also carries the server time as a string next to
 * resultlist.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 可领取的代金券（分页）；servertime 为服务器时间（秒）。
 */
public class ObtainCouponInfo extends PagerModel {

	private String servertime;
	private List<ObtainCouponDataInfo> resultlist;

	public String getServertime() {
		return servertime;
	}

	public List<ObtainCouponDataInfo> getResultlist() {
		return resultlist;
	}
}
