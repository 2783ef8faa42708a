/*
 * Picks a verification code out of incoming SMS and passes it to a listener. The constructor
 * registers the receiver on the given context right away, and the owner must call unregister
 * before that context goes away. Each message body that contains both required keywords yields its
 * first run of four digits.
 */
package com.lansadex.spmcard.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VCodeSmsReceiver extends BroadcastReceiver {

	private Context context;
	private VCodeSmsReceiver registeredReceiver;
	private SmsCodeListener codeListener;

	public VCodeSmsReceiver(Context context) {
		this.context = context;
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 asks to receive the SMS broadcast ahead of lower-priority receivers.
		intentFilter.setPriority(1000);
		this.registeredReceiver = this;
		this.context.registerReceiver(this.registeredReceiver, intentFilter);
	}

	public void unregister() {

		// The field is cleared afterwards, so a second unregister call skips unregisterReceiver
		// instead of failing on a receiver that is no longer registered.
		if (this.registeredReceiver != null) {
			this.context.unregisterReceiver(this.registeredReceiver);
		}

		this.registeredReceiver = null;
	}

	public void setCodeListener(SmsCodeListener listener) {
		this.codeListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Object[] messages;
		byte[] pdu;

		String vcode;
		Matcher matcher;
		SmsMessage msg;
		String msgBody;
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			messages = (Object[]) bundle.get("pdus");
			for (Object o : messages) {
				pdu = (byte[]) o;
				msg = SmsMessage.createFromPdu(pdu);
				msgBody = msg.getDisplayMessageBody();

				// An empty body ends handling of the whole broadcast, so later PDUs in the same
				// broadcast are not checked.
				if (TextUtils.isEmpty(msgBody)) {
					return;
				}

				// 首先判断短信里面有“验证码”及应用名关键字
				if ((msgBody.contains("验证码") && msgBody.contains("田田圈"))) {
					// find() takes the first four digits anywhere in the body, e.g. a body holding
					// 123456 yields 1234; each matching PDU calls the listener again.
					matcher = Pattern.compile("[0-9]{4}").matcher(msgBody);
					if (matcher.find()) {
						vcode = matcher.group();
						if (codeListener != null) {
							codeListener.onCodeReceived(vcode);
						}
						Log.d("VCode", "sms vcode received");
					}
				}
			}
		}
	}
}
