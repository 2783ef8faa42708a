/*
 * Decides for Apache HttpClient whether an IOException during execute re-runs the request,
 * installed by both createClient methods when RequestInfo enables retry. A retry is refused once
 * the attempt count passes maxRetries or the error is of a fatal type, and it also needs the
 * current request in the context; each granted retry first sleeps retryDelay ms.
 */
package com.lansadex.spmcard.core.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 请求重试设置
 */
public class RetryHandler implements HttpRequestRetryHandler {

    private static HashSet<Class<?>> retryableExceptions;
    private static HashSet<Class<?>> fatalExceptions;

    static {
        retryableExceptions = new HashSet<Class<?>>();
        fatalExceptions = new HashSet<Class<?>>();
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);
        // Checked before the retryable set; socket and connect timeout exceptions extend
        // InterruptedIOException, so timeouts are never retried.
        fatalExceptions.add(InterruptedIOException.class);
        fatalExceptions.add(SSLException.class);
    }

    private final int maxRetries;

    private final int retryDelay;

    public RetryHandler(int maxRetries, int retryDelay) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
    }

    /**
     * isInstance makes subclasses match too, so a ConnectException counts as a SocketException.
     */
    protected boolean matchesAny(HashSet<Class<?>> exceptions, Throwable throwable) {
        for (Class<?> clazz : exceptions) {
            if (clazz.isInstance(throwable)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean retry = true;
        Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        boolean sent = (b != null && b.booleanValue());
        // executionCount starts at 1, so with maxRetries 3 failures on attempts 1 to 3 can retry
        // and a fourth cannot: at most four attempts and 4.5 s of added delay at 1500 ms.
        if (executionCount > maxRetries) {
            // Do not retry if over max retry count
            retry = false;
        } else if (matchesAny(fatalExceptions, exception)) {
            // immediately cancel retry if the error is a fatal exception
            retry = false;
        } else if (matchesAny(retryableExceptions, exception)) {
            // immediately retry for known exceptions
            retry = true;
        } else if (!sent) {
            // retry requests that were not sent if the error is not a
            // fatal exception
            retry = true;
        }
        // if the request is null we should not retry it
        HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        if (retry) {
            if (currentReq == null) {
                retry = false;
            } else {
                // SystemClock.sleep blocks the executing thread and ignores interrupts.
                SystemClock.sleep(retryDelay);
            }
        } else {
            exception.printStackTrace();
        }
        return retry;
    }

}
