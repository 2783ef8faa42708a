/*
 * A plain bean for revenue figures: four int amounts and a page URL string, each set and read on
 * its own.
 */
package com.lansadex.spmcard.core.model;

public class RevenueInfo {
	/**
	 * The four amounts are set independently and are never computed from one another here. For
	 * example, surplusAmount is not recalculated when alreadyWithdrawAmount or allowWithdrawAmount
	 * changes, so callers must keep them consistent.
	 */
	private int totalRevenue;//收益总额
	private int alreadyWithdrawAmount;//已提现总额
	private int allowWithdrawAmount;//可提现总额
	private int surplusAmount;//剩余可提现额度
	private String revenueUrl;//收益页面地址
	
	public int getTotalRevenue() {
		return totalRevenue;
	}
	public void setTotalRevenue(int totalRevenue) {
		this.totalRevenue = totalRevenue;
	}
	public int getAlreadyWithdrawAmount() {
		return alreadyWithdrawAmount;
	}
	public void setAlreadyWithdrawAmount(int alreadyWithdrawAmount) {
		this.alreadyWithdrawAmount = alreadyWithdrawAmount;
	}
	public int getAllowWithdrawAmount() {
		return allowWithdrawAmount;
	}
	public void setAllowWithdrawAmount(int allowWithdrawAmount) {
		this.allowWithdrawAmount = allowWithdrawAmount;
	}
	public int getSurplusAmount() {
		return surplusAmount;
	}
	public void setSurplusAmount(int surplusAmount) {
		this.surplusAmount = surplusAmount;
	}
	public String getRevenueUrl() {
		return revenueUrl;
	}
	public void setRevenueUrl(String revenueUrl) {
		this.revenueUrl = revenueUrl;
	}
	
	
}
