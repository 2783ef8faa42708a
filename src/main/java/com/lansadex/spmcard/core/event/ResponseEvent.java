/*
 * Carries the outcome of one request to listeners. The request classes fill in a request code, an
 * event type and a finished flag before posting it.
 */
package com.lansadex.spmcard.core.event;

/**
 * 事件的响应类
 */
public class ResponseEvent {
	/**
	 * Stays -1 when the no-argument constructor is used. The two-argument constructor overwrites
	 * it.
	 */
	private int code = -1;
	private int type;// 事件类型
	private String message;// 消息
	private boolean finished;

	public ResponseEvent() {
	}

	public ResponseEvent(int code, int type) {
		this.code = code;
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	
}
