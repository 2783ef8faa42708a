/*
 * Holds one recommendation record as a plain bean: text fields, picture and link URLs, counters, a
 * flag and a countdown value, each behind an unchecked getter and setter. It does not extend
 * CommonModel, so it carries only its own fields. RecommendModel holds it as its data payload.
 */
package com.lansadex.spmcard.core.model;

public class RecommendInfo {
	/**
	 * This is a plain int with no allowed range enforced here; an unset value reads as 0.
	 */
	private int type;
	private String prizepic;
	private String title;
	private String reftitle;
	private String refcontent;
	private String refmsg;
	/**
	 * The underscores in this name, as in prize_shop_url and game_over_pic, carry into the
	 * accessor names, for example getFriendship_value.
	 */
	private int friendship_value;
	private String shorturl;
	private String downloadurl;
	private String depicturl;
	// 倒计时
	private long surplustime;
	
	/**
	 * aid and refcount are ints that read as 0 when never set; nothing here ties refcount to any
	 * other field.
	 */
	private int aid;
	private int refcount;
	private String prize_shop_url;	//奖品商城地址
	private int show_ranking_flag;	//是否显示请好友排行榜的标志 0:不显示 1:显示
	private int orderno; //名次
	private String game_over_pic;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPrizepic() {
		return prizepic;
	}
	public void setPrizepic(String prizepic) {
		this.prizepic = prizepic;
	}
	public String getShorturl() {
		return shorturl;
	}
	public void setShorturl(String shorturl) {
		this.shorturl = shorturl;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getDepicturl() {
		return depicturl;
	}
	public void setDepicturl(String depicturl) {
		this.depicturl = depicturl;
	}
	/**
	 * The value is a long, so a countdown beyond the int range still fits. This class does not fix
	 * its unit, and it never counts down by itself.
	 */
	public long getSurplustime() {
		return surplustime;
	}
	public void setSurplustime(long surplustime) {
		this.surplustime = surplustime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getReftitle() {
		return reftitle;
	}
	public void setReftitle(String reftitle) {
		this.reftitle = reftitle;
	}
	public String getRefcontent() {
		return refcontent;
	}
	public void setRefcontent(String refcontent) {
		this.refcontent = refcontent;
	}
	public String getRefmsg() {
		return refmsg;
	}
	public void setRefmsg(String refmsg) {
		this.refmsg = refmsg;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public int getRefcount() {
		return refcount;
	}
	public void setRefcount(int refcount) {
		this.refcount = refcount;
	}
	public String getPrize_shop_url() {
		return prize_shop_url;
	}
	public void setPrize_shop_url(String prize_shop_url) {
		this.prize_shop_url = prize_shop_url;
	}
	/**
	 * Returns the raw int. Nothing limits it to the two values listed on the field, so any other
	 * number passes through unchanged.
	 */
	public int getShow_ranking_flag() {
		return show_ranking_flag;
	}
	public void setShow_ranking_flag(int show_ranking_flag) {
		this.show_ranking_flag = show_ranking_flag;
	}
	public int getFriendship_value() {
		return friendship_value;
	}
	public void setFriendship_value(int friendship_value) {
		this.friendship_value = friendship_value;
	}
	public int getOrderno() {
		return orderno;
	}
	public void setOrderno(int orderno) {
		this.orderno = orderno;
	}
	/**
	 * Returns the stored string as given, or null if it was never set.
	 */
	public String getGame_over_pic() {
		return game_over_pic;
	}
	public void setGame_over_pic(String game_over_pic) {
		this.game_over_pic = game_over_pic;
	}
	
}
