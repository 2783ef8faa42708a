/*
 * Extends PagerModel with a list of RecommendPrizeInfo entries in shoplist, plus an int mynum and
 * a phone string. All of them are plain fields with no checks, and mynum reads as 0 until set.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 推荐送奖品
 *
 */
public class RecommendPrizeModel extends PagerModel{
	private List<RecommendPrizeInfo> shoplist;
	private int mynum;
	private String phone;
	
	public List<RecommendPrizeInfo> getShoplist() {
		return shoplist;
	}
	public void setShoplist(List<RecommendPrizeInfo> shoplist) {
		this.shoplist = shoplist;
	}
	public int getMynum() {
		return mynum;
	}
	public void setMynum(int mynum) {
		this.mynum = mynum;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
