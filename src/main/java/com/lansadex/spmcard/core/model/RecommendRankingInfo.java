/*
 * Holds one ranking row: an int position, a member name, a picture string, an int recommendation
 * count and a phone string, each behind an unchecked getter and setter. The ints read as 0 when
 * unset.
 */
package com.lansadex.spmcard.core.model;

public class RecommendRankingInfo {
	/**
	 * The position is stored as given; nothing here ties it to where the row sits in a list.
	 */
	private int orderno;
	private String membername;
	private String pic;
	private int recommendnumber;
	private String phone;
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getOrderno() {
		return orderno;
	}
	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}
	public String getMembername() {
		return membername;
	}
	public void setMembername(String membername) {
		this.membername = membername;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getRecommendnumber() {
		return recommendnumber;
	}
	public void setRecommendnumber(int recommendnumber) {
		this.recommendnumber = recommendnumber;
	}
	
}
