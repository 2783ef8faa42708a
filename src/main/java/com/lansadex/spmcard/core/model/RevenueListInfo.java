/*
 * Holds one earnings entry. amount is an integer count of fen, so 1250 means 12.50 yuan, and
 * journalType tells income apart from other entries.
 */
package com.lansadex.spmcard.core.model;

/**
 * 收益明细：amount 以分计，journalType 1 为收入。
 */
public class RevenueListInfo {

	private String content;
	private String created;
	private int amount;
	private int journalType;

	public String getContent() {
		return content;
	}

	public String getCreated() {
		return created;
	}

	public int getAmount() {
		return amount;
	}

	public int getJournalType() {
		return journalType;
	}
}
