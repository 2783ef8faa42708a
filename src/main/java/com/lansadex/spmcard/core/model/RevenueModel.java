/*
 * Extends CommonModel with one RevenueInfo payload in data, which is null until set.
 */
package com.lansadex.spmcard.core.model;

public class RevenueModel extends CommonModel{
	private RevenueInfo data;

	public RevenueInfo getData() {
		return data;
	}

	public void setData(RevenueInfo data) {
		this.data = data;
	}
	
}
