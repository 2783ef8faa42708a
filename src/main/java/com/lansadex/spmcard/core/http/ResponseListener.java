/*
 * Receives each request's HttpResult, called on the task's own thread.
 */
package com.lansadex.spmcard.core.http;

public interface ResponseListener {
    void onResponse(HttpResult httpResult);
}
