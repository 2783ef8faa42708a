/*
 * Holds one prize offered for exchange: id, name and picture, plus a price. sprice is an int,
 * while num and cprice stay strings, so only sprice can be used in arithmetic without parsing.
 */
package com.lansadex.spmcard.core.model;

/**
 * 推荐兑换的奖品。
 */
public class RecommendPrizeInfo {

	private int id;
	private String name;
	private String pic;
	private int sprice;
	private String num;
	private String cprice;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public int getSprice() {
		return sprice;
	}

	public String getNum() {
		return num;
	}

	public String getCprice() {
		return cprice;
	}
}
