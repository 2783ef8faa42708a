/*
 * Paged referral-record response whose resultlist holds RecommendRcordInfo rows.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 推荐记录（分页）。
 */
public class RecommendRecordModel extends PagerModel {

	private List<RecommendRcordInfo> resultlist;

	public List<RecommendRcordInfo> getResultlist() {
		return resultlist;
	}
}
