/*
 * Read-only prize name and picture string used inside the prize details response.
 */
package com.lansadex.spmcard.core.model;

/**
 * 奖品名称与图片。
 */
public class RecommendPrizeDetailsInfo {

	private String name;
	private String pic;

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}
}
