/*
 * Builds and posts three kinds of push notification, each opening a different screen when tapped.
 * One lazily created instance holds the context, the NotificationManager and, on Android O and
 * later, the "push" channel that every notification is posted to. Each show method fills an Intent
 * with the message's extras and wraps it in a PendingIntent keyed by the current time. It builds
 * the notification from title and description, sets icon, ticker, time, lights, vibration and
 * auto-cancel, then posts it under that same time-based id.
 */
package com.lansadex.component.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lansadex.apicloud.module.SFLWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.msg.MessageActivity;
import com.lansadex.spmcard.activity.msg.ServerStationMsgActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.model.User;

public class NotificationHelper {
	/**
	 * Only the context passed to the first getInstance call is kept, and later callers' contexts
	 * are ignored.
	 */
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Overwritten by every show call, so it only ever holds the most recently built notification.
	 */
	private Notification notification;

	private static NotificationHelper instance;
	private static final String CHANNEL_ID = "push";

	private NotificationHelper(Context applicationContext) {
		this.context = applicationContext;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26. Below that, NotificationCompat ignores the channel id
		// given to the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					"消息通知", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * Synchronized so that threads racing on the first call create only one instance.
	 */
	public static synchronized NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	/**
	 * 福利通知，点击后进入福利页面
	 */
	public void showWelfareNotification(MessageInfo info) {
		User user = SpmCardApplication.getInstance().getUserInfo();
		Intent intent = new Intent(context, SFLWebPageModule.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		String aid = info.getAid();
		// A null or empty aid opens the welfare index. Otherwise the detail page gets the user's
		// token and the aid as query parameters, e.g. aid "12" gives
		// welfareViwe.html?token=<token>&aid=12.
		if(TextUtils.isEmpty(aid)) {
			intent.putExtra("startUrl", "file:///android_asset/widget/welfare/index.html");
		} else {
			intent.putExtra("startUrl", "file:///android_asset/widget/welfare/html/welfareViwe.html?token=" + user.getToken() + "&aid=" + aid);
		}
		// The cast keeps only the low 32 bits of the millisecond clock. It serves as both request
		// code and notification id, so each call gets its own PendingIntent and its own
		// notification slot instead of replacing the last one.
		int requestCode = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setContentTitle(info.getTitle()).setContentText(info.getDescription())
				.setContentIntent(pendingIntent).build();
		notification.icon = R.drawable.push;
		notification.tickerText = info.getTitle();
		notification.when = System.currentTimeMillis();
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Plain assignment replaces any flags the builder set, leaving only auto-cancel, which
		// removes the notification once tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(requestCode, notification);
	}
	
	/**
	 * 消息通知，点击后进入消息页面
	 */
	public void showMessageNotification(MessageInfo info) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("msgid", info.getMsgid());
		intent.putExtra("type", info.getType());
		// Same time-based id scheme as the welfare notification, so message notifications stack
		// rather than replace each other.
		int requestCode = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setContentTitle(info.getTitle()).setContentText(info.getDescription())
				.setContentIntent(pendingIntent).build();
		notification.icon = R.drawable.push;
		notification.tickerText = info.getTitle();
		notification.when = System.currentTimeMillis();
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(requestCode, notification);
	}
	
	/**
	 * 服务台消息通知，点击后进入服务台消息页面
	 */
	public void showServerStationNotification(MessageInfo info) {
		Intent intent = new Intent(context, ServerStationMsgActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("msgid", info.getMsgid());
		intent.putExtra("type", info.getType());
		// 从通知栏启动时设置为true
		intent.putExtra("isBackToMainPage", true);
		int requestCode = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setContentTitle(info.getTitle()).setContentText(info.getDescription())
				.setContentIntent(pendingIntent).build();
		notification.icon = R.drawable.push;
		notification.tickerText = info.getTitle();
		notification.when = System.currentTimeMillis();
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(requestCode, notification);
	}
}
