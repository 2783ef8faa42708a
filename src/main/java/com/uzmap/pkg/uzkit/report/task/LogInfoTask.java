/*
 * Task that passes its message to the client's sender for logging when the task thread runs it;
 * null or empty messages are dropped.
 */
package com.uzmap.pkg.uzkit.report.task;

import android.text.TextUtils;

class LogInfoTask extends Task{
    
    private final String message;
    
    final ReportClient client;
    
    LogInfoTask(final ReportClient c, final String message){
        client = c;
        this.message = message;
    }
    
    public void run() {
        if(!TextUtils.isEmpty(message)){
            client.sender.logInfo(message);
        }
    };
}
