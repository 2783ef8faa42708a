/*
 * Read-only holder of one city's name, area code and store count; it has getters but no setters.
 */
package com.lansadex.spmcard.core.model;

/**
 * 城市：名称、区域码与门店数。
 */
public class CityListInfo {

	private String name;
	private int areacode;
	private int storenum;

	public String getName() {
		return name;
	}

	public int getAreacode() {
		return areacode;
	}

	public int getStorenum() {
		return storenum;
	}
}
