/*
 * Serializable row of the points history holding the trade type, the creation time and the points
 * amount, all as strings.
 */
package com.lansadex.spmcard.core.model;

import java.io.Serializable;

/**
 * 积分明细。
 */
public class MyIntegralInfo implements Serializable {

	private String tradetype;
	private String createtime;
	private String integral;

	public String getTradetype() {
		return tradetype;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIntegral() {
		return integral;
	}
}
