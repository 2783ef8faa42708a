/*
 * Task that, when run, asks the client's sender to report the client's module.
 */
package com.uzmap.pkg.uzkit.report.task;

class ReportModuleTask extends Task {

    final ReportClient client;

    ReportModuleTask(final ReportClient c) {
        client = c;
    }

    public void run() {
    	client.sender.reportBehavior(client.module);
    };
}
