/*
 * Holds one page of balance records returned by the server, with paging counters, a result code
 * and a message. The public fields are filled directly and read back through the getters.
 */
package com.lansadex.spmcard.core.model;

import java.io.Serializable;
import java.util.List;

public class PageMybalanceInfo implements Serializable{
	public int pagesize;
	public int pageno;
	public int totalcount;// 总记录数
	public List<MybalanceInfo> resultlist;
	public String msg;
	public String code;
	public int totalpage;
	public int nextpage;

	public String getCode() {
		return code;
	}

	public int getPageno() {
		return pageno;
	}

	public int getNextpage() {
		return nextpage;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public List<MybalanceInfo> getResultlist() {
		return resultlist;
	}
}
