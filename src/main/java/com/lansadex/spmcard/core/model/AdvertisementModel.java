/*
 * Response wrapper whose data field holds the list of advertisements, next to the inherited code
 * and msg.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 广告列表。
 */
public class AdvertisementModel extends CommonModel {

	private List<AdvertisementInfo> data;

	public List<AdvertisementInfo> getData() {
		return data;
	}
}
