/*
 * Paged store list that reports the total store count as well as the rows in resultlist.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 门店列表（分页）。
 */
public class StoreListModel extends PagerModel {

	private int totalcount;
	private List<StoreListInfo> resultlist;

	public int getTotalcount() {
		return totalcount;
	}

	public List<StoreListInfo> getResultlist() {
		return resultlist;
	}
}
