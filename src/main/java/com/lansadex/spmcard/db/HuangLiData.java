/*
 * Mutable holder for one day's almanac entry, with eleven string fields, one per result column.
 * Each setter stores its argument as given, with no checks or trimming, so a null column value
 * stays null.
 */
package com.lansadex.spmcard.db;

/**
 * 黄历一天的内容，由 HuangLiDBHelper 从 huangli_result 表读出。
 */
public class HuangLiData {

	private String gongli;
	private String nongli;
	private String sueici;
	private String taishen;
	private String wuxing;
	private String chong;
	private String pengzu;
	private String jishen;
	private String yi;
	private String xiongshen;
	private String ji;

	public void setGongli(String gongli) {
		this.gongli = gongli;
	}

	public void setNongli(String nongli) {
		this.nongli = nongli;
	}

	public void setSueici(String sueici) {
		this.sueici = sueici;
	}

	public void setTaishen(String taishen) {
		this.taishen = taishen;
	}

	public void setWuxing(String wuxing) {
		this.wuxing = wuxing;
	}

	public void setChong(String chong) {
		this.chong = chong;
	}

	public void setPengzu(String pengzu) {
		this.pengzu = pengzu;
	}

	public void setJishen(String jishen) {
		this.jishen = jishen;
	}

	public void setYi(String yi) {
		this.yi = yi;
	}

	public void setXiongshen(String xiongshen) {
		this.xiongshen = xiongshen;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}
}
