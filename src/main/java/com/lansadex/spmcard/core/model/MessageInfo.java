/*
 * Holds a message record used both for pushed messages stored locally and for detail replies,
 * which is why it extends CommonModel for code and msg. Most fields have setters, so a message can
 * be assembled field by field from a push or a database row; content and appid have getters only.
 * readStatus starts at the int default 0, which the class comment defines as unread, so a newly
 * built message counts as unread until setReadStatus(1) is called.
 */
package com.lansadex.spmcard.core.model;

/**
 * 消息：推送消息存入本地库，详情由接口返回；readStatus 0 未读，1 已读。
 */
public class MessageInfo extends CommonModel {

	private String title;
	private String time;
	private String content;
	private String type;
	private String start_date;
	private String end_date;
	private String description;
	private String img;
	private String msgid;
	private String appid;
	private String aid;
	private int readStatus;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getAppid() {
		return appid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
}
