/*
 * Extends PagerModel with a list of RevenueListInfo entries in data, which is null until set.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class RevenueListModel extends PagerModel{
	private List<RevenueListInfo> data;

	public List<RevenueListInfo> getData() {
		return data;
	}

	public void setData(List<RevenueListInfo> data) {
		this.data = data;
	}
}
