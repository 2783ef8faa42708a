package com.lansadex.spmcard.core.city;

/**
 * 省份
 * 
 */
public class Province {
	/**
	 * The CityManager that created this province; fixed at construction.
	 */
	final CityManager owner;
	/**
	 * 名称
	 */
	private String name;

	/**
	 * ID
	 */
	private String id;

	public Province(CityManager owner) {
		this.owner = owner;

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
