/*
 * Holds one exchanged prize record that passes between screens as a Parcelable. writeToParcel and
 * CREATOR must handle the nine fields in exactly the same order and with the same types: eight
 * strings, then one long. A new field has to be added at the same position on both sides.
 */
package com.lansadex.spmcard.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兑换的奖品；exchanged_time 为兑换时间（秒）。作为 Parcelable 经 Intent 传给兑换成功页。
 */
public class PrizeInfo implements Parcelable {

	private String sn;
	private String prize_title;
	private String nickname;
	private String mobile;
	private String des;
	private String activity_title;
	private String prize_img_url;
	private String exchange_count;
	private long exchanged_time;

	public String getSn() {
		return sn;
	}

	public String getPrize_title() {
		return prize_title;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDes() {
		return des;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public String getPrize_img_url() {
		return prize_img_url;
	}

	public String getExchange_count() {
		return exchange_count;
	}

	public long getExchanged_time() {
		return exchanged_time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout that createFromParcel reads back; reordering only one side
		// shifts values into the wrong fields without any error.
		dest.writeString(sn);
		dest.writeString(prize_title);
		dest.writeString(nickname);
		dest.writeString(mobile);
		dest.writeString(des);
		dest.writeString(activity_title);
		dest.writeString(prize_img_url);
		dest.writeString(exchange_count);
		dest.writeLong(exchanged_time);
	}

	public static final Parcelable.Creator<PrizeInfo> CREATOR = new Parcelable.Creator<PrizeInfo>() {
		@Override
		public PrizeInfo createFromParcel(Parcel in) {
			// Uses the default constructor and assigns private fields directly, which works
			// because the anonymous creator sits inside PrizeInfo.
			PrizeInfo info = new PrizeInfo();
			info.sn = in.readString();
			info.prize_title = in.readString();
			info.nickname = in.readString();
			info.mobile = in.readString();
			info.des = in.readString();
			info.activity_title = in.readString();
			info.prize_img_url = in.readString();
			info.exchange_count = in.readString();
			info.exchanged_time = in.readLong();
			return info;
		}

		@Override
		public PrizeInfo[] newArray(int size) {
			// Only allocates an array of the requested size with every slot null.
			return new PrizeInfo[size];
		}
	};
}
