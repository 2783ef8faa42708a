/*
 * Reacts to system and custom alarm broadcasts for sign-in reminders. Boot completion, the user
 * unlocking the device and the custom destroy action all start SignTipService, and the custom
 * start action posts a reminder notification. That notification opens SignActivity when tapped. A
 * null intent or empty action is ignored.
 */
package com.lansadex.spmcard.activity.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.service.SignTipService;
import com.lansadex.spmcard.activity.sign.SignActivity;

public class SignTipReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent != null){
			
			String action = intent.getAction();
			
			if(TextUtils.isEmpty(action)){
				return;
			}
			Log.i("onReceive", "action="+action);
			
			if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
				
				Intent i = new Intent();
				i.setClass(context, SignTipService.class);
				context.startService(i);
				
			}else if(Intent.ACTION_USER_PRESENT.equals(action)){
				
				Intent i = new Intent();
				i.setClass(context, SignTipService.class);
				context.startService(i);
				
			}else if("com.ttq.spmcard.alarm.start".equals(action)){
				
				Intent signIntent = new Intent(context, SignActivity.class);
				// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
				// reuses an existing SignActivity instead of stacking another.
				signIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification;
				// From API 26 a notification needs a channel, so the sign_tip channel is created
				// before the builder uses that id; repeating the call for an existing id adds no
				// new channel.
				if (Build.VERSION.SDK_INT >= 26) {
					manager.createNotificationChannel(new NotificationChannel("sign_tip", context.getString(R.string.sign_alarm_title), NotificationManager.IMPORTANCE_DEFAULT));
				}
	            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sign_tip");
	            // Fixed request code 100 with FLAG_UPDATE_CURRENT keeps one pending intent and
	            // refreshes it on each alarm.
	            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, signIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.sign_alarm_notify);
	            rv.setImageViewResource(R.id.sign_notify_image, R.drawable.sign_notify_icon);
	            rv.setTextViewText(R.id.sign_notify_title, context.getResources().getString(R.string.sign_alarm_title));
	            rv.setTextViewText(R.id.sign_notify_text, context.getResources().getString(R.string.sign_alarm_content));

	            builder.setContent(rv);

	            builder.setContentIntent(pendingIntent);
	            notification = builder.build();
	            // These fields are set after build(), so they replace what the builder produced:
	            // default sound, vibration and lights, and removal when tapped.
	            notification.icon = R.drawable.sign_notify_icon;
	            notification.defaults = Notification.DEFAULT_ALL;
	            notification.flags = Notification.FLAG_AUTO_CANCEL;
	            // Fixed id 100 means a later alarm replaces the earlier reminder rather than
	            // adding a second one.
	            manager.notify(100, notification);
			}else if("com.ttq.spmcard.alarm.destroy".equals(action)){
				
				Intent i = new Intent();
				i.setClass(context, SignTipService.class);
				context.startService(i);
			}
		}
	}

}
