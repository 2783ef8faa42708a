/*
 * Holds one service-station message record. Its ids, type and is_expert flag are ints. The acting
 * user's name and image, the creation time, the post title, description and image, the content,
 * the review, the title and the action are strings. Every getter mirrors its field name,
 * underscores included.
 */
package com.lansadex.spmcard.core.model;

/**
 * 服务站消息。
 */
public class ServerStationMsgInfo {

	private int id;
	private int post_id;
	private int type;
	private int is_expert;
	private String action_img;
	private String create_time;
	private String post_title;
	private String post_desc;
	private String post_img;
	/**
	 * This field is read through getComtent, which follows the field name exactly.
	 */
	private String comtent;
	private String review;
	private String action_user_name;
	private String title;
	private String action;

	public int getId() {
		return id;
	}

	public int getPost_id() {
		return post_id;
	}

	public int getType() {
		return type;
	}

	public int getIs_expert() {
		return is_expert;
	}

	public String getAction_img() {
		return action_img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPost_title() {
		return post_title;
	}

	public String getPost_desc() {
		return post_desc;
	}

	public String getPost_img() {
		return post_img;
	}

	public String getComtent() {
		return comtent;
	}

	public String getReview() {
		return review;
	}

	public String getAction_user_name() {
		return action_user_name;
	}

	public String getTitle() {
		return title;
	}

	public String getAction() {
		return action;
	}
}
