/*
 * Keeps the last BindPushTask and starts a new one only when TaskUtils reports it isn't running.
 * Bind calls made during a running bind are dropped, not queued.
 */
package com.lansadex.component.push;

import com.lansadex.spmcard.util.TaskUtils;

public class PushBinder {
	private BindPushTask bindTask = null;
	private static PushBinder instance = new PushBinder();
	
	private PushBinder() {
		
	}
	
	public static PushBinder getInstance() {
		if(instance == null) {
			instance = new PushBinder();
		}
		return instance;
	}
	
	public void bindPush(String cid, String systemType) {
		if(!TaskUtils.isTaskRunning(bindTask)) {
			bindTask = new BindPushTask(this, cid, systemType);
			TaskUtils.executeTask(bindTask);
		}
	}
}
