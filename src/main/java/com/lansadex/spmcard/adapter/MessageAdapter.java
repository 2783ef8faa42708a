/*
 * Shows messages with title, description and two renderings of their time; only type "3" adds an
 * image and a start-to-end date range. setMessages replaces the whole list. Images go through a
 * ThumbnailManager owned by the adapter: the three cache methods forward the host's resume, pause
 * and teardown to it, and getBitmap reads from it by URL.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.thumbnail.ThumbnailManager;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.util.CommonUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ThumbnailManager imageCache;
	/**
	 * Null until setMessages runs, so getCount reports 0 until then.
	 */
	private List<MessageInfo> messages;

	public MessageAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// One eighth of maxMemory, cast before dividing, under the cache name app_list.
		imageCache = new ThumbnailManager(context,(int) Runtime.getRuntime().maxMemory() / 8,"app_list");
	}

	public void setMessages(List<MessageInfo> messageInfos) {
		// Keeps the caller's list rather than a copy.
		messages = messageInfos;
		notifyDataSetChanged();
	}

	/**
	 * 恢复image cache
	 * 
	 */
	public void clearImageCache() {
		// Calls resume on the manager.
		imageCache.resume();
	}

	/**
	 * 暂停image cache
	 * 
	 */
	public void trimImageCache() {
		imageCache.pause();
	}

	/**
	 * 结束image cache
	 * 
	 */
	public void closeImageCache() {
		// destroy runs before clearCache; imageCache still refers to the same manager afterwards.
		imageCache.destroy();
		imageCache.clearCache();
	}

	public Bitmap getBitmap(String url) {
		return imageCache.getCachedBitmap(url);
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getMessage(arg0);
	}

	public MessageInfo getMessage(int position) {
		// Returns null for an empty list; getView then leaves that row's views untouched.
		return messages.size() < 1 ? null : messages.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MessageViewHolder(this);
			convertView = inflater.inflate(R.layout.message_list_item, null);

			viewHolder.dateTop = (TextView) convertView
					.findViewById(R.id.date_1);
			viewHolder.dateBottom = (TextView) convertView
					.findViewById(R.id.date_2);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);

			viewHolder.activityDateView = (TextView) convertView
					.findViewById(R.id.activity_date);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}

		MessageInfo message = getMessage(position);
		if (null != message) {
			viewHolder.contentView.setText(message.getDescription());
			viewHolder.titleView.setText(message.getTitle());
			String dateTop = CommonUtils.formatTimestamp(message.getTime(),
					"yyyy-MM-dd HH:mm");
			viewHolder.dateTop.setText(dateTop);

			String dateBottom = CommonUtils.formatTimestamp(message.getTime(),
					"MM-dd");
			viewHolder.dateBottom.setText(dateBottom);

			if ("3".equals(message.getType())) {
				String start_date = CommonUtils.formatTimestamp(
						message.getStart_date(), "yyyy-MM-dd");
				String end_date = CommonUtils.formatTimestamp(
						message.getEnd_date(), "yyyy-MM-dd");
				
				// Either formatted date may be null, and each is replaced by an empty string so
				// the pattern never prints "null".
				String startDate = context.getString(R.string.msg_activity_date,
								null == start_date ? "" : start_date,
								null == end_date ? "" : end_date);
	
				viewHolder.activityDateView.setText(startDate);
				imageCache.display(viewHolder.imageView, message.getImg());
				// Both branches set image visibility and the date text, so a row recycled from the
				// other type is reset; GONE also frees the image's space.
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.activityDateView.setText(R.string.msg_detail_btn_label);
			}
		}

		return convertView;
	}

}
