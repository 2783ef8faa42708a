/*
 * Keeps a daily alarm in step with SpmCardApplication.isAutoLogin each time the service is
 * started. When that is true, it sets a repeating wake-up alarm at TIP_HOUR that broadcasts to
 * SignTipReceiver. Otherwise it cancels that alarm. On destroy it sends a second action to the
 * same receiver.
 */
package com.lansadex.spmcard.activity.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lansadex.spmcard.activity.receiver.SignTipReceiver;
import com.lansadex.spmcard.application.SpmCardApplication;

import java.util.Calendar;

/**
 * 签到提醒服务：提醒开启时每天定时发出 com.ttq.spmcard.alarm.start 广播（由SignTipReceiver弹出通知），
 * 提醒关闭时取消该闹钟；服务被销毁时发出 com.ttq.spmcard.alarm.destroy，SignTipReceiver据此重新启动服务
 */
public class SignTipService extends Service {

	/**
	 * 提醒时间代码中没有给出，这里固定为每天 10:00
	 */
	private static final int TIP_HOUR = 10;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = createAlarmIntent();
		// Both branches build the same PendingIntent, so cancel matches and removes the alarm set
		// earlier by setRepeating.
		if (SpmCardApplication.getInstance().isAutoLogin()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, TIP_HOUR);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// 今天的提醒时间已过，从明天开始
			if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			// RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats it
			// every 24 hours after the first trigger.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
		}
		// START_STICKY asks the system to restart the service after it is killed, which runs this
		// check again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent("com.ttq.spmcard.alarm.destroy");
		intent.setClass(this, SignTipReceiver.class);
		sendBroadcast(intent);
	}

	/**
	 * Request code 0 and the fixed action and class give one PendingIntent identity, so repeated
	 * starts replace the alarm instead of adding more.
	 */
	private PendingIntent createAlarmIntent() {
		Intent intent = new Intent("com.ttq.spmcard.alarm.start");
		intent.setClass(this, SignTipReceiver.class);
		return PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
