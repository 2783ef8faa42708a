/*
 * Process-wide handler for uncaught exceptions that records a crash report and then ends the
 * process. init must be called once with a context; it keeps the previous default handler and
 * installs this singleton. On a crash it collects version info and Build fields into deviceInfo
 * and appends the stack trace. It then hands the text to a CrashLogTask and writes it to a log
 * file on external storage. Finally it waits two seconds, reports the kill to the analytics agent
 * and kills the process.
 */
package com.lansadex.spmcard.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.util.TaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 系统默认的handler
	private Thread.UncaughtExceptionHandler defaultHandler;
	// 要实现单例
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context context;
	/**
	 * Last upload task, kept so that a new upload is not started while it is still running.
	 */
	private CrashLogTask crashLogTask;
	/**
	 * Filled by collectDeviceInfo; a later call overwrites existing keys rather than adding
	 * duplicates.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化实例
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		// Read before being replaced, otherwise the saved handler would be this instance itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@SuppressWarnings("static-access")
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the previous handler is used
		// just in that case and only if one exists; every other path ends the process here.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// 退出程序
			try {
				// Holds the crashing thread for two seconds before the kill, during which the
				// upload task started in handleException can still run.
				Thread.currentThread().sleep(2000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			try {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			MobclickAgent.onKillProcess(context);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		// Starts a thread that prepares and runs its own Looper before the report is built.
		new LooperThread(this).start();
		collectDeviceInfo(this.context);
		saveCrashInfo(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is stored as the text "null".
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler",
					"an error occured when collect package info", e);
		}
		// Build's static fields are read by reflection with a null receiver; each field has its
		// own try, so a field whose read or toString fails is logged and skipped without stopping
		// the rest.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler",
						"an error occured when collect crash info", e);
			}
		}
	}

	private String saveCrashInfo(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// Report layout: one key=value line per deviceInfo entry, in HashMap order, followed by
		// the stack trace text.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is printed in turn until getCause returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

		String fileName = null;
		try {
			// The upload is started before the file name is built, so it is requested even when
			// writing the file fails.
			uploadCrashLog(sb.toString(), "");
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			String appName = context.getResources().getString(
					R.string.app_name);
			// The name is the app name, then "crash-", the time in yyyy-MM-dd-HH-mm-ss form, "-",
			// the millisecond timestamp and ".log"; the timestamp separates two crashes in the
			// same second.
			fileName = appName + "crash-" + time + "-" + timestamp + ".log";
			// The file is written only when external storage is mounted, under /SpmCard/crash/ at
			// its root, and the directory is created if needed.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.getPath() + "/SpmCard/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
			// Any failure while uploading, naming or writing makes the method return null.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 上传crash log文件
	 */
	private void uploadCrashLog(String logContent, String logFileName) {
		// A running upload is left alone; otherwise a new task is created with the given text and
		// name and executed.
		if (!TaskUtils.isTaskRunning(crashLogTask)) {
			crashLogTask = new CrashLogTask(this, logContent, logFileName);
			TaskUtils.executeTask(crashLogTask);
		}
	}

}
