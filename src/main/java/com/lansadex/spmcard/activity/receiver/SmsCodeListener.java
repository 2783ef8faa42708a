/*
 * Callback that receives a verification code read from an incoming SMS.
 */
package com.lansadex.spmcard.activity.receiver;

/**
 * @descrition 短信验证码监听接口
 */
public interface SmsCodeListener {

	void onCodeReceived(String vcode);
}
