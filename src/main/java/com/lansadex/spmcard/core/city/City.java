/*
 * Holds one city's ID and display name as read from the city asset data, plus the CityManager that
 * created it.
 */
package com.lansadex.spmcard.core.city;

/**
 * 城市
 * 
 */
public class City {
	final CityManager owner;
	/**
	 * 名称
	 */
	private String name;

	/**
	 * ID
	 */
	private String id;

	public City(CityManager owner) {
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
