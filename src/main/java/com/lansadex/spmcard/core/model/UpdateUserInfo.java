/*
 * Extends CommonModel with two URL strings, fileurl and fullfileurl, which are set separately;
 * nothing here derives one from the other.
 */
package com.lansadex.spmcard.core.model;

public class UpdateUserInfo extends CommonModel{
	private String fileurl;
	private String fullfileurl;
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getFullfileurl() {
		return fullfileurl;
	}
	public void setFullfileurl(String fullfileurl) {
		this.fullfileurl = fullfileurl;
	}
}
