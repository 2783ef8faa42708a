/*
 * Extends CommonModel with a flat set of account figures: several amounts kept as strings, a
 * coupon count and a rank number as ints, and two URL strings. Every member is a bare getter or
 * setter with no checks, so string fields stay null and int fields stay 0 until they are set.
 */
package com.lansadex.spmcard.core.model;

public class IntegralInfo extends CommonModel{
	private String money;
	private String integral;
	/**
	 * This is an int, unlike the string amounts around it, so an unset count reads as 0 rather
	 * than null.
	 */
	private int couponNum;
	private String couponamount;
	private String freemoney;
	private String toalmoney;
	/**
	 * This is an int, so it reads as 0 when never set; nothing here tells an unset rank apart from
	 * a real value of 0.
	 */
	private int integralranknum;
	private String integralrankurl;
	private String myprizeurl;
	
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public int getCouponNum() {
		return couponNum;
	}
	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}
	public void setCouponamount(String couponamount){
		this.couponamount=couponamount;
	}
	public String getCouponamount(){
		return couponamount;
	}
	public String getFreemoney() {
		return freemoney;
	}
	public void setFreemoney(String freemoney) {
		this.freemoney = freemoney;
	}
	public int getIntegralranknum() {
		return integralranknum;
	}
	public void setIntegralranknum(int integralranknum) {
		this.integralranknum = integralranknum;
	}
	public String getIntegralrankurl() {
		return integralrankurl;
	}
	public void setIntegralrankurl(String integralrankurl) {
		this.integralrankurl = integralrankurl;
	}
	public String getMyprizeurl() {
		return myprizeurl;
	}
	public void setMyprizeurl(String myprizeurl) {
		this.myprizeurl = myprizeurl;
	}
	public String getToalmoney() {
		return toalmoney;
	}
	public void setToalmoney(String toalmoney) {
		this.toalmoney = toalmoney;
	}
	
}
