/*
 * Base of most response models, carrying the result code and message as strings. Because it is
 * Serializable, every subclass is serializable too.
 */
package com.lansadex.spmcard.core.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为 "0000" 表示成功，"0008" 表示令牌失效；msg 为提示文字。
 */
public class CommonModel implements Serializable {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
