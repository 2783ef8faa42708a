/*
 * Base for paged responses that adds read-only page number, next page and total page count to the
 * inherited code and msg.
 */
package com.lansadex.spmcard.core.model;

/**
 * 分页数据：pageno 当前页，nextpage 下一页，totalpage 总页数。
 */
public class PagerModel extends CommonModel {

	private int pageno;
	private int nextpage;
	private int totalpage;

	public int getPageno() {
		return pageno;
	}

	public int getNextpage() {
		return nextpage;
	}

	public int getTotalpage() {
		return totalpage;
	}
}
