/*
 * Extends CommonModel with one PrizeInfo payload, which is null until setData is called.
 */
package com.lansadex.spmcard.core.model;

public class ExchangePrizeModel extends CommonModel {
	private PrizeInfo data;

	public PrizeInfo getData() {
		return data;
	}

	public void setData(PrizeInfo data) {
		this.data = data;
	}
}
