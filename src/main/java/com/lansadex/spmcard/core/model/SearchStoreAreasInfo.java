/*
 * Holds one area search hit: the code as a string, the name, and the store count as an int.
 */
package com.lansadex.spmcard.core.model;

/**
 * 搜索到的区域：区域码、名称与门店数。
 */
public class SearchStoreAreasInfo {

	private String code;
	private String name;
	private int nums;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getNums() {
		return nums;
	}
}
