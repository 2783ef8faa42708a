/*
 * Paged exchange-record response; here the list of prizes is in a field named data.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 兑换记录（分页）。
 */
public class ExchangeRecordModel extends PagerModel {

	private List<PrizeInfo> data;

	public List<PrizeInfo> getData() {
		return data;
	}
}
