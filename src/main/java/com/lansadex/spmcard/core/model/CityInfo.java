/*
 * Paged response whose resultlist holds the cities, next to PagerModel's paging fields.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 城市列表（分页）。
 */
public class CityInfo extends PagerModel {

	private List<CityListInfo> resultlist;

	public List<CityListInfo> getResultlist() {
		return resultlist;
	}
}
