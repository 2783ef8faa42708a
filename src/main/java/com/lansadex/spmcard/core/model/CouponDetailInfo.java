/*
 * Paged response whose resultlist holds coupon detail rows, with the paging fields inherited from
 * PagerModel.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 代金券明细（分页）。
 */
public class CouponDetailInfo extends PagerModel {

	private List<CouponDetailDataInfo> resultlist;

	public List<CouponDetailDataInfo> getResultlist() {
		return resultlist;
	}
}
