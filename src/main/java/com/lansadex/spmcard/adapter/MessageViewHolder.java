/*
 * Holds the views of one message row, looked up once at inflation, plus the adapter that created
 * it; MessageAdapter stores it in the row's tag.
 */
package com.lansadex.spmcard.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class MessageViewHolder {
    public TextView dateTop;
    public TextView dateBottom;
    public TextView titleView;
    public TextView contentView;
	public ImageView imageView;
    public TextView activityDateView;
    final MessageAdapter owner;
    
    public MessageViewHolder(MessageAdapter messageAdapter) {
        this.owner = messageAdapter;
    }
}
