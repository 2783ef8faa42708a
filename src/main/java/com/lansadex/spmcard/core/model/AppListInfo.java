/*
 * Extends CommonModel with one list of AppInfo entries, exposed through a plain getter and setter.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

public class AppListInfo extends CommonModel {
	private List<AppInfo> resultlist;

	public List<AppInfo> getResultlist() {
		return resultlist;
	}

	public void setResultlist(List<AppInfo> resultlist) {
		this.resultlist = resultlist;
	}
	
}
