/*
 * Holds the child views of one message row, including the reply, post and unread parts, so a
 * reused row skips repeated view lookups.
 */
package com.lansadex.spmcard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;

/**
 * Child views of one server-station message row.
 */
final class NotificationMsgViewHolder {
	public TextView replierNameView;
	public TextView replyTimeView;
	public TextView replyTxt1View;
	public TextView replyTxt2View;
	public TextView postTitleView;
	public TextView postDesView;
	public RoundImageView headPortraitView;
	public View spliteView;
	public View postAreaView;
	public View unreadIconView;
	public ImageView postImageView;
	public ImageView expertIconView;
}
