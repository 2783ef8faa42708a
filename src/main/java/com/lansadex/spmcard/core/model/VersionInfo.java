/*
 * Extends CommonModel with three strings: necessary, version and metainfo. They are stored as
 * given; no version comparison or parsing happens here.
 */
package com.lansadex.spmcard.core.model;

public class VersionInfo extends CommonModel {
	/**
	 * necessary is kept as a raw string, not a boolean, so callers must interpret its text
	 * themselves.
	 */
	private String necessary;
	private String version;
	private String metainfo;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getMetainfo() {
		return metainfo;
	}
	public void setMetainfo(String metainfo) {
		this.metainfo = metainfo;
	}
	public String getNecessary() {
		return necessary;
	}
	public void setNecessary(String necessary) {
		this.necessary = necessary;
	}
	
}
