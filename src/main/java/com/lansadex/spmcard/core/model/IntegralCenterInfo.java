/*
 * Holds one points-center entry: type and sid as ints, name, image, description and metainfo for
 * display, plus the accumulated value, the accumulated points and the join count. Those last three
 * are strings and must be parsed before any arithmetic.
 */
package com.lansadex.spmcard.core.model;

/**
 * 积分中心条目：sid 4 为累计项。
 */
public class IntegralCenterInfo {

	private int type;
	private int sid;
	private String name;
	private String img;
	private String desc;
	private String metainfo;
	private String addupvalue;
	private String addupintegral;
	private String joincount;

	public int getType() {
		return type;
	}

	public int getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getDesc() {
		return desc;
	}

	public String getMetainfo() {
		return metainfo;
	}

	public String getAddupvalue() {
		return addupvalue;
	}

	public String getAddupintegral() {
		return addupintegral;
	}

	public String getJoincount() {
		return joincount;
	}
}
