package com.lansadex.spmcard.activity.lbs;

/**
 * 区县位置搜索返回的监听
 * 
 */
public interface LbsCallback {

	/**
	 * 搜索结果
	 * @param step 当前搜索的区域级别
	 * @param name 区域的中文名称
	 * @param code 区域的编码
	 */
	public void onSearchResult(int step, String name, String code);
}
