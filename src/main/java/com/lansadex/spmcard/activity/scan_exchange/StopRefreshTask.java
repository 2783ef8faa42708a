/*
 * Runnable posted by the record list's pull-up handler when no pages remain; it ends the refresh
 * spinner.
 */
package com.lansadex.spmcard.activity.scan_exchange;

class StopRefreshTask implements Runnable {
    final ExchangeRecordActivity activity;

    StopRefreshTask(ExchangeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordList.onRefreshComplete();
    }
}
