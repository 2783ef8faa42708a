/*
 * This week's sign-in response: data wraps a tip message and a list of DayInfo entries, each
 * holding a date string and a sign-state string.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 本周签到：signList 为 7 天，date 形如 yyyy-MM-dd，signstate "1" 为已签到。
 */
public class SignWeekInfo extends CommonModel {

	private WeekInfoList data;

	public WeekInfoList getData() {
		return data;
	}

	public static class WeekInfoList {
		private String tipmsg;
		private List<DayInfo> signList;

		public String getTipmsg() {
			return tipmsg;
		}

		public List<DayInfo> getSignList() {
			return signList;
		}
	}

	public static class DayInfo {
		private String date;
		/**
		 * This is text, so a check for signed must compare it with "1" as a string.
		 */
		private String signstate;

		public String getDate() {
			return date;
		}

		public String getSignstate() {
			return signstate;
		}
	}
}
