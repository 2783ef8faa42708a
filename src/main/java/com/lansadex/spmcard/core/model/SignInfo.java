/*
 * Sign-in result wrapper whose nested SignDetail carries a message and a per-day int array.
 */
package com.lansadex.spmcard.core.model;

/**
 * 签到结果：signarr 为本月每天的签到情况（1 为已签，下标为日期减 1）。
 */
public class SignInfo extends CommonModel {

	private SignDetail data;

	public SignDetail getData() {
		return data;
	}

	public static class SignDetail {
		private String signmsg;
		/**
		 * For example, signarr[4] == 1 means day 5 of the month is signed.
		 */
		private int[] signarr;

		public String getSignmsg() {
			return signmsg;
		}

		public int[] getSignarr() {
			return signarr;
		}
	}
}
