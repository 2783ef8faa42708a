/*
 * Serializable row of the balance history holding the trade type, the creation time and the money
 * amount, all as strings.
 */
package com.lansadex.spmcard.core.model;

import java.io.Serializable;

/**
 * 余额明细。
 */
public class MybalanceInfo implements Serializable {

	private String tradetype;
	private String createtime;
	private String money;

	public String getTradetype() {
		return tradetype;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getMoney() {
		return money;
	}
}
