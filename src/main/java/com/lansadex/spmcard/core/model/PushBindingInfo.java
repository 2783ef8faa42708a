/*
 * Holds the push client id in cid, with a getter and a setter.
 */
package com.lansadex.spmcard.core.model;

/**
 * 推送绑定信息（个推 clientId）。
 */
public class PushBindingInfo {

	private String cid;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
