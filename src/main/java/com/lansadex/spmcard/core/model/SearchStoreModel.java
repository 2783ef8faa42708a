/*
 * Extends CommonModel with two independent lists, areas of SearchStoreAreasInfo and shops of
 * StoreListInfo. Each list is null until its own setter is called.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class SearchStoreModel extends CommonModel {
	
	private List<SearchStoreAreasInfo> areas;
	
	private List<StoreListInfo> shops;

	public List<SearchStoreAreasInfo> getAreas() {
		return areas;
	}

	public void setAreas(List<SearchStoreAreasInfo> areas) {
		this.areas = areas;
	}

	public List<StoreListInfo> getShops() {
		return shops;
	}

	public void setShops(List<StoreListInfo> shops) {
		this.shops = shops;
	}
}
