/*
 * Describes an app entry point by id, name, type, sid and metainfo, with type and sid as ints and
 * metainfo as a raw string whose meaning depends on type. Every field has a setter, so an entry
 * can be built in code as well as filled from a parsed reply.
 */
package com.lansadex.spmcard.core.model;

/**
 * 应用入口：type 1 原生应用，2 微页面，3 网页，4 原生页面；metainfo 随 type 而定。
 */
public class AppInfo extends CommonModel {

	private int id;
	private String name;
	private int type;
	private int sid;
	private String metainfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getMetainfo() {
		return metainfo;
	}

	public void setMetainfo(String metainfo) {
		this.metainfo = metainfo;
	}
}
