/*
 * Extends CommonModel with one RecommendInfo payload in data, which is null until set.
 */
package com.lansadex.spmcard.core.model;

public class RecommendModel extends CommonModel {
	private RecommendInfo data;

	public RecommendInfo getData() {
		return data;
	}

	public void setData(RecommendInfo data) {
		this.data = data;
	}
}
