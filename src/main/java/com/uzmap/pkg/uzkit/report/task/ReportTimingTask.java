/*
 * Task that reports a Stopwatch through the client's sender by casting it to TimingRecord, which
 * fails unless the record is one.
 */
package com.uzmap.pkg.uzkit.report.task;

class ReportTimingTask extends Task {

    private final Stopwatch record;

    final ReportClient client;

    ReportTimingTask(final ReportClient c, final Stopwatch record) {
        client = c;
        this.record = record;
    }

    public void run() {
        client.sender.reportBehavior((TimingRecord) record);
    };
}
