package com.lansadex.spmcard.core.model;

import java.io.Serializable;
import java.util.List;

public class PageIntegralInfo implements Serializable{
	public int pagesize;
	public int pageno;
	public int totalcount;// 总记录数
	public List<MyIntegralInfo> resultlist;
	public String msg;
	public String code;
	public int totalpage;
}
