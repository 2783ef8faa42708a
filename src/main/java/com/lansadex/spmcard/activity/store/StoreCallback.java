package com.lansadex.spmcard.activity.store;

/**
 * Lets a step page report a choice back to SelectStoreActivity.
 */
public interface StoreCallback {
	/**
	 * @param results<br>
	 * 1、results[0]:页面标识码<br> 
	 * 2、results[1]:省份编码<br>
	 * 3、results[2]:城市编码<br>
	 * 4、results[3]:是否搜索过<br>
	 * 5、页面标识码为1时results[1]为城市编码，为2时results[1]为选择的店铺<br>
	 */
	void handleResult(Object... results);
}
