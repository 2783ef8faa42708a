/*
 * Sign-in leaderboard response. data holds my rank, my score, the gap to the previous rank and a
 * list of RankInfo entries, each with a name, a score and a rank number. All of these values are
 * strings, so any sorting or arithmetic on them needs parsing first.
 */
package com.lansadex.spmcard.core.model;

import java.util.List;

/**
 * 签到排行：我的名次、积分、与前一名的差距，以及排行列表。
 */
public class SignRankInfo extends CommonModel {

	private SignRank data;

	public SignRank getData() {
		return data;
	}

	public static class SignRank {
		private String myrank;
		private String subtraprev;
		private String myscore;
		private List<RankInfo> scoreranks;

		public String getMyrank() {
			return myrank;
		}

		public String getSubtraprev() {
			return subtraprev;
		}

		public String getMyscore() {
			return myscore;
		}

		public List<RankInfo> getScoreranks() {
			return scoreranks;
		}
	}

	public static class RankInfo {
		private String name;
		private String score;
		private String ranknum;

		public String getName() {
			return name;
		}

		public String getScore() {
			return score;
		}

		public String getRanknum() {
			return ranknum;
		}
	}
}
