/*
 * Carries one store entry from the server's store list: id, name, address, phone, contact and zone
 * code. All of them are kept as plain strings and exposed through getters and setters.
 */
package com.lansadex.spmcard.core.model;

import java.io.Serializable;

public class StoreListInfo  extends CommonModel implements Serializable {

	/**
	 * 服务端接口返回商户列表
	 */

	private static final long serialVersionUID = 1L;
	private String id; // 商家ID
	private String name; // 商家名称
	private String addr; // 商家地址
	private String phone; // 商家电话
	private String owner; // 商家联系人
	private String zonecode;
	
	public StoreListInfo() {}
	
	public StoreListInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The literal four-letter text "null" comes back as an empty string, while a real null field
	 * is returned unchanged. The addr, phone and owner getters follow the same rule; id and
	 * zonecode do not.
	 */
	public String getName() {
		return "null".equals(name) ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return "null".equals(addr) ? "" : addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return "null".equals(phone) ? "" : phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOwner() {
		return "null".equals(owner) ? "" : owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getZonecode() {
		return zonecode;
	}

	public void setZonecode(String zonecode) {
		this.zonecode = zonecode;
	}


}
