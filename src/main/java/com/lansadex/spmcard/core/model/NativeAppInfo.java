/*
 * Extends AppInfo with four more string fields (durl, ver, maininfo, addinfo). Each has a bare
 * getter and setter pair with no checks, so any field that was never set reads as null.
 */
package com.lansadex.spmcard.core.model;

public class NativeAppInfo extends AppInfo {
	private String durl;
	private String ver;
	private String maininfo;
	private String addinfo;
	public String getDurl() {
		return durl;
	}
	public void setDurl(String durl) {
		this.durl = durl;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getMaininfo() {
		return maininfo;
	}
	public void setMaininfo(String maininfo) {
		this.maininfo = maininfo;
	}
	public String getAddinfo() {
		return addinfo;
	}
	public void setAddinfo(String addinfo) {
		this.addinfo = addinfo;
	}

}
