/*
 * Extends CommonModel with a list of PrizeUserInfo entries in data, which is null until set.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class PrizeUserModel extends CommonModel {
	private List<PrizeUserInfo> data;

	public List<PrizeUserInfo> getData() {
		return data;
	}

	public void setData(List<PrizeUserInfo> data) {
		this.data = data;
	}
	
}
