/*
 * Thread that prepares a Looper for itself and then runs its message loop.
 */
package com.lansadex.spmcard.application;

import android.os.Looper;

class LooperThread extends Thread {
	final CrashHandler crashHandler;

	LooperThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Looper.loop();
	}

}
