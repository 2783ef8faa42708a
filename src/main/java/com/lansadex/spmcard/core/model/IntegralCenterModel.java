/*
 * Extends CommonModel with a list of IntegralCenterInfo entries in its data field, which is null
 * until set.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class IntegralCenterModel extends CommonModel {
	private List<IntegralCenterInfo> data;

	public List<IntegralCenterInfo> getData() {
		return data;
	}

	public void setData(List<IntegralCenterInfo> data) {
		this.data = data;
	}
}
