/*
 * Background task that carries one crash report's text and file name. It computes a success flag
 * off the main thread via submitLog and, on completion, logs a message only when that flag is
 * true.
 */
package com.lansadex.spmcard.application;

import android.os.AsyncTask;
import android.util.Log;

class CrashLogTask extends AsyncTask<Void, Void, Boolean> {

	final CrashHandler crashHandler;
	private String logContent;
	private String logFileName;

	public CrashLogTask(CrashHandler crashHandler, String logContent,
			String logFileName) {
		this.crashHandler = crashHandler;
		this.logContent = logContent;
		this.logFileName = logFileName;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return submitLog(params);
	}

	protected Boolean submitLog(Void... params) {
		return false;
	}

	@Override
	protected void onPostExecute(Boolean b) {
		onLogSubmitted(b);
	}

	/**
	 * 日志提交后的处理
	 * 
	 * @param success
	 */
	protected void onLogSubmitted(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			Log.e("CrashHandler", "crashLog提交成功");
		}
	}

}
