/*
 * Extends CommonModel with a single list of CouponDataInfo entries; the getter returns the stored
 * list itself, which is null until set.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class CouponInfo extends CommonModel{
	
	private List<CouponDataInfo> resultlist;

	public List<CouponDataInfo> getResultlist() {
		return resultlist;
	}

	public void setResultlist(List<CouponDataInfo> resultlist) {
		this.resultlist = resultlist;
	}

	
}
