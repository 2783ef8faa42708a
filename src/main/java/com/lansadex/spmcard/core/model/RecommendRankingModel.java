/*
 * Extends CommonModel with a list of RecommendRankingInfo rows in data; the list keeps whatever
 * order the setter receives.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 推荐有奖
 *
 */
public class RecommendRankingModel extends CommonModel{
	private List<RecommendRankingInfo> data;

	public List<RecommendRankingInfo> getData() {
		return data;
	}

	public void setData(List<RecommendRankingInfo> data) {
		this.data = data;
	}
	
	
}
