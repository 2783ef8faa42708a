/*
 * Holds a prize winner's name, exposed read-only through a single getter.
 */
package com.lansadex.spmcard.core.model;

/**
 * 获奖用户。
 */
public class PrizeUserInfo {

	private String name;

	public String getName() {
		return name;
	}
}
