package com.lansadex.spmcard.core.http;

import com.lansadex.spmcard.core.task.CompletionCallback;
import com.lansadex.spmcard.core.task.TaskHandle;

/**
 * Drops the finished request's handle so later submits to that URL and code do not cancel a stale
 * task.
 */
class RequestCleanupCallback implements CompletionCallback<HttpResult> {

    final HttpRequestSender owner;

    RequestCleanupCallback(HttpRequestSender owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(TaskHandle<HttpResult> taskHandle) {
        // Cancelled tasks and failures without a result keep their handle until cancel or
        // removeRequest runs.
        if (taskHandle.get() == null || taskHandle.get().getRequest() == null) {
            return;
        }
        synchronized (RequestRegistry.getInstance().getHandles()) {
            RequestInfo request = taskHandle.get().getRequest();
            RequestRegistry.getInstance().getHandles().remove(request.getUrl() + "#" + request.getPriority());
        }
    }
}
