/*
 * Extends CommonModel with a single PrizeInfo payload held in data.
 */
package com.lansadex.spmcard.core.model;

public class PrizeModel extends CommonModel {
	private PrizeInfo data;

	public PrizeInfo getData() {
		return data;
	}

	public void setData(PrizeInfo data) {
		this.data = data;
	}
	
}
