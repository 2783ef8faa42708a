/*
 * Handles broadcasts from the push SDK, switching on the integer "action" extra. For a
 * pass-through message it decodes the byte payload as JSON into a MessageInfo. It acts only if the
 * app is started and the appid is "spmcard". By type code it then stores the message, broadcasts
 * RECEIVED_MESSAGE_ACTION and shows a notification, and at the end it posts a "newMessage" event
 * to the home web page. For a client id it stores the id. When the id differs from the stored one
 * and the app is started, it binds through PushBinder with system type "1".
 */
package com.lansadex.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.db.MessageDao;
import com.lansadex.spmcard.util.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiPushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取传递数据
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int type = bundle.getInt("action");
			switch (type) {
			case 10001: // 服务端推过来的透传消息
				SpmCardApplication application = SpmCardApplication.getInstance();
				if (application.isStarted()) {
					// 当SPMCard程序被启动后，才处理消息内容
					// 获取内容
					byte[] payload = bundle.getByteArray("payload");
					if (payload != null) {
						// new String(byte[]) decodes with the platform default charset.
						String json = new String(payload);
						Log.d("PushLog", "push json=" + json);
						if(!TextUtils.isEmpty(json)) {
							try {
								Gson gson = new Gson();
								MessageInfo info = gson.fromJson(json, MessageInfo.class);
								if (info != null && !TextUtils.isEmpty(info.getAppid()) && "spmcard".equals(info.getAppid())) {
									String typeCode = null;
									MessageDao dao = MessageDao.getInstance(context);
									typeCode = info.getType();
									// Types 1, 2 and 3 are saved and broadcast before notifying,
									// and 5, 6 and 7 only notify. Any other type is neither stored
									// nor shown, but still reaches the web event below.
									if("1".equals(typeCode) || "2".equals(typeCode)) {
										// 消息或回复，保存到数据库并发送通知
										dao.insert(info);
										context.sendBroadcast(new Intent("com.lansadex.RECEIVED_MESSAGE_ACTION"));
										NotificationHelper.getInstance(context).showMessageNotification(info);
									} else if("3".equals(typeCode)) {
										//福利，保存到数据库并发送通知
										dao.insert(info);
										context.sendBroadcast(new Intent("com.lansadex.RECEIVED_MESSAGE_ACTION"));
										NotificationHelper.getInstance(context).showWelfareNotification(info);
									} else if("5".equals(typeCode) || "6".equals(typeCode) || "7".equals(typeCode)) {
										// 只发送通知
										NotificationHelper.getInstance(context).showServerStationNotification(info);
									}

									// The event is built for every spmcard message whatever its
									// type, with the type code copied in.
									JSONObject object = new JSONObject();
									try {
										object.put("code", "0000");
										object.put("msg", "你有新的消息或回复");
										object.put("type", typeCode);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// When no HomeWebPageModule instance exists, the event is
									// dropped.
									if (HomeWebPageModule.getInstance() != null) {
										HomeWebPageModule.getInstance().sendEventToHtml5("newMessage", object);
									}
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			case 10002:
				// 获取ClientID(CID)
				// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
				String cid = bundle.getString("clientid");
				Log.d("PushLog", "push cid : " + cid);
				if (!TextUtils.isEmpty(cid)) {
					AppPrefs prefs = SpmCardApplication.getInstance().getUserPrefs();
					String lastCid = prefs.getCid();
					// The id is saved before the comparison. If the bind is skipped because the
					// app isn't started, a later broadcast of the same id won't trigger it.
					prefs.setCid(cid);
					if(!cid.equals(lastCid)) {
						if (SpmCardApplication.getInstance().isStarted()) {
							// 程序已经打开才调用
							PushBinder.getInstance().bindPush(cid, "1");
						}
					} 
				}
				break;
			default:
				break;
			}
		}
	}
	
}
