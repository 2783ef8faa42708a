package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;
import com.lansadex.spmcard.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lansadex.spmcard.core.model.ServerStationMsgInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分中心系消列表
 * 
 */
public class NotificationMsgAdapter extends CachedBaseAdapter {
	private LayoutInflater inflater2;

	private ImageLoader imageLoader;

	private int lastReadId;

	private List<ServerStationMsgInfo> msgs = new ArrayList<ServerStationMsgInfo>();

	public NotificationMsgAdapter(Context context, int lastReadId) {
		// The default head portrait drawable and the "image" tag go to the cached base adapter,
		// which drives the avatar cache.
		super(context, R.drawable.default_head_portrait_gray, "image");
		this.inflater2 = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised only once; later adapters reuse the first
		// configuration.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.lastReadId = lastReadId;
	}

	/**
	 * 清除所有的消息
	 * 
	 * @param refreshList 是否刷新列表
	 */
	public void clearMsgs(boolean refreshList) {
		if (null == msgs || msgs.size() < 1)
			return;
		msgs.clear();
		if (refreshList) {
			NotificationMsgAdapter.this.notifyDataSetChanged();
		}
	}

	// 已经读过的消息,不显示未读消息图标
	private List<Integer> readIds = new ArrayList<Integer>();

	/**
	 * Duplicate ids are ignored, and the list is refreshed only when a new id is added.
	 */
	public void markRead(Integer id) {
		if (!readIds.contains(id)) {
			readIds.add(id);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 添加一组用户消息
	 * 
	 */
	public void addMsgs(List<ServerStationMsgInfo> list) {
		if (null == list || list.size() < 1)
			return;
		msgs.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * 关闭缓存
	 */
	@Override
	public void closeCache() {
		// The base cache closes first, then the shared post image loader is paused and stopped.
		super.closeCache();
		imageLoader.pause();
		imageLoader.stop();
	}

	@Override
	public int getCount() {
		return msgs == null ? 0 : msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return getMsg(position);
	}

	public ServerStationMsgInfo getMsg(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only messages with a post id of 1 or more can be clicked; the rest are shown but
		// disabled.
		return getMsg(position).getPost_id() >= 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater2.inflate(
					R.layout.notification_msg_list_item, null);

			NotificationMsgViewHolder vh = new NotificationMsgViewHolder();

			vh.replierNameView = (TextView) convertView
					.findViewById(R.id.replier_name);
			vh.headPortraitView = (RoundImageView) convertView
					.findViewById(R.id.head_portrait);
			vh.replyTimeView = (TextView) convertView
					.findViewById(R.id.reply_time);

			vh.replyTxt2View = (TextView) convertView
					.findViewById(R.id.reply_txt_2);// 回复内容

			vh.replyTxt1View = (TextView) convertView
					.findViewById(R.id.reply_txt_1);// 被回复内容

			vh.postTitleView = (TextView) convertView
					.findViewById(R.id.post_title);
			vh.postDesView = (TextView) convertView.findViewById(R.id.post_des);
			vh.spliteView = convertView.findViewById(R.id.splite);
			vh.postAreaView = convertView.findViewById(R.id.post_area);
			vh.postImageView = (ImageView) convertView
					.findViewById(R.id.post_image);

			vh.expertIconView = (ImageView) convertView
					.findViewById(R.id.expert_icon);
			vh.unreadIconView = convertView.findViewById(R.id.unread_icon);
			convertView.setTag(vh);
		}

		NotificationMsgViewHolder vh = (NotificationMsgViewHolder) convertView
				.getTag();
		ServerStationMsgInfo nmi = getMsg(position);

		cache.display(vh.headPortraitView, nmi.getAction_img());

		// 类型为6的消息不显示专家标识
		if (nmi.getIs_expert() == 1
				&& 6 != nmi.getType())
			vh.expertIconView.setVisibility(View.VISIBLE);
		else
			vh.expertIconView.setVisibility(View.GONE);

		// 用户昵称
		bindUser(vh, nmi);
		vh.replyTimeView.setText(nmi.getCreate_time());
		// 回复或评论正文内容
		bindReply(vh, nmi);
		// 帖子正文内容
		bindPostContent(vh, nmi);
		// The whole post area is hidden only when title, description and image are all empty.
		if (TextUtils.isEmpty(nmi.getPost_title())
				&& TextUtils.isEmpty(nmi.getPost_desc())
				&& TextUtils.isEmpty(nmi.getPost_img())) {
			vh.postAreaView.setVisibility(View.GONE);
		} else {
			vh.postAreaView.setVisibility(View.VISIBLE);
		}

		bindUnread(vh, nmi, position);

		return convertView;
	}

	// 帖子正文内容
	private void bindPostContent(NotificationMsgViewHolder vh,
			ServerStationMsgInfo nmi) {
		if (TextUtils.isEmpty(nmi.getPost_title())) {
			vh.postTitleView.setVisibility(View.GONE);
		} else {
			vh.postTitleView.setText(nmi.getPost_title());
			vh.postTitleView.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(nmi.getPost_desc())) {
			vh.postDesView.setVisibility(View.GONE);
		} else {
			vh.postDesView.setText(nmi.getPost_desc());
			vh.postDesView.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(nmi.getPost_img())) {
			vh.postImageView.setVisibility(View.GONE);
		} else {

			// The grey background shows as a placeholder until the listener swaps in the loaded
			// bitmap.
			vh.postImageView.setBackgroundColor(0xffEBEBEB);
			vh.postImageView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(nmi.getPost_img(), vh.postImageView,
					new PostImageLoadListener(this));
		}
	}

	// 回复或评论正文内容：有内容则显示，为空则隐藏
	private void bindReply(NotificationMsgViewHolder vh,
			ServerStationMsgInfo nmi) {
		// The divider shows and hides together with the reply text.
		if (TextUtils.isEmpty(nmi.getComtent())) {
			vh.replyTxt2View.setVisibility(View.GONE);
			vh.spliteView.setVisibility(View.GONE);
		} else {
			vh.replyTxt2View.setText(nmi.getComtent());
			vh.replyTxt2View.setVisibility(View.VISIBLE);
			vh.spliteView.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(nmi.getReview())) {
			vh.replyTxt1View.setVisibility(View.GONE);
		} else {
			vh.replyTxt1View.setText(nmi.getReview());
			vh.replyTxt1View.setVisibility(View.VISIBLE);
		}

	}

	// 用户昵称

	private void bindUser(NotificationMsgViewHolder vh, ServerStationMsgInfo nmi) {
		String action_user_name = nmi.getAction_user_name();
		// The expert suffix follows the same rule as the expert icon: is_expert 1 and a type other
		// than 6.
		if (nmi.getIs_expert() == 1
				&& 6 != nmi.getType())
			action_user_name = action_user_name + "专家";

		// The action text sits inside a green font tag between two non-breaking spaces, and the
		// title follows it; the name and title go into the HTML without escaping.
		Spanned charSeq = Html.fromHtml(MessageFormat
				.format(action_user_name
						+ "<font color='#00a53c'>&nbsp;&nbsp;{0}&nbsp;&nbsp;</font>"
						+ nmi.getTitle(), nmi.getAction()));
		vh.replierNameView.setText(charSeq);
	}

	private void bindUnread(NotificationMsgViewHolder vh,
			ServerStationMsgInfo nmi, Integer position) {
		// 是否显示未读图标
		int id = nmi.getId();
		// readIds is checked against the row position, not the message id, so a markRead call
		// matters for the row at that index.
		if (readIds.contains(position)) {
			vh.unreadIconView.setVisibility(View.INVISIBLE);
		} else if (id > lastReadId) {
			vh.unreadIconView.setVisibility(View.VISIBLE);
		} else {
			vh.unreadIconView.setVisibility(View.INVISIBLE);
		}

	}
}
