/*
 * Extends PagerModel with a list of ServerStationMsgInfo entries in data, which is null until set.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class ServerStationMsgModel extends PagerModel{
	private List<ServerStationMsgInfo> data;

	public List<ServerStationMsgInfo> getData() {
		return data;
	}

	public void setData(List<ServerStationMsgInfo> data) {
		this.data = data;
	}
}
