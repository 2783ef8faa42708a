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
}
