/*
 * Sends GET or POST requests described by a RequestInfo in two ways: fetchStream runs one on the
 * calling thread and returns the open response body, while submit wraps it in an HttpTask queued
 * on a task executor. RequestRegistry links the asynchronous side: submit stores each task's
 * handle under url#priority, cancel sets the URL's cancel flag and cancels that handle, and
 * removeRequest drops it. cancel and removeRequest use the RequestInfo stored by the last
 * fetchStream call, not the one passed to submit.
 */
package com.lansadex.spmcard.core.http;

import android.util.Log;

import com.lansadex.spmcard.core.task.ExecutorProvider;
import com.lansadex.spmcard.core.task.TaskExecutor;
import com.lansadex.spmcard.core.task.TaskHandle;

import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestSender {

    private HttpUriRequest request;
    private RequestInfo info;
    /**
     * Set only on HTTP 200, so a failed fetch keeps the previous value; it is negative when the
     * length is unknown and is the compressed size for gzip bodies.
     */
    private long contentLength;
    /**
     * Null means getExecutor falls back to ExecutorProvider.defaultPool().
     */
    private TaskExecutor executor;

    /**
     * Returns the body only for HTTP 200, and null for null info, a request that cannot be built,
     * any other status or any exception; on success the client stays open so the stream can be
     * read, and the caller must close it.
     */
    public InputStream fetchStream(RequestInfo requestInfo, ResponseListener handler) {
        if (requestInfo == null) {
            return null;
        }
        this.info = requestInfo;
        try {
            // A null URL or one that is not a valid URI throws here, before any client exists.
            buildRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        HttpClient client = null;
        InputStream inputStream = null;
        try {
            client = createClient();
            HttpResponse httpResponse = client.execute(request);
            // 判断网络请求是否成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                contentLength = httpResponse.getEntity().getContentLength();
                Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                // Case is ignored, but a header listing several encodings leaves the body
                // undecoded.
                if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
                    inputStream = new GZIPInputStream(httpResponse.getEntity().getContent());
                } else {
                    inputStream = httpResponse.getEntity().getContent();
                }
            } else {
                closeClient(client);
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeClient(client);
        }
        return inputStream;
    }

    /**
     * Replaces any running task for the same URL and request code by cancelling it first.
     */
    public void submit(RequestInfo info, ResponseListener listener) {
        HttpTask task = new HttpTask(info);
        task.setListener(listener);
        // 同一地址的不同请求码（如服务站消息的几个标签）互不取消
        String key = info.getUrl() + "#" + info.getPriority();
        // For url u and priority 2 the key is u#2; a handle still stored under it is cancelled
        // before the new task is queued.
        TaskHandle taskHandle = RequestRegistry.getInstance().getHandles().get(key);
        if (taskHandle != null) {
            taskHandle.cancel();
        }
        // RequestCleanupCallback removes the key when the task completes with a result; a null
        // handle registers nothing, so later submits cannot cancel this task.
        TaskHandle handle = getExecutor().submit(task, new RequestCleanupCallback(this));
        if (handle != null) {
            synchronized (RequestRegistry.getInstance().getHandles()) {
                RequestRegistry.getInstance().getHandles().put(key, handle);
            }
        }
    }

    public void cancel() {
        if (info != null) {
            String key = info.getUrl() + "#" + info.getPriority();
            if (RequestRegistry.getInstance().getHandles().get(key) != null) {
                // The flag is keyed by URL alone and set before the handle is cancelled, so the
                // next task for that URL to finish its network call reports code 1.
                RequestRegistry.getInstance().getCancelFlags().put(info.getUrl(), true);
                RequestRegistry.getInstance().getHandles().get(key).cancel();
            }
            removeRequest();
        }
    }

    public void removeRequest() {
        // Throws if info is null. The cancel flag stays until the cancelled task has read it.
        RequestRegistry.getInstance().getHandles().remove(info.getUrl() + "#" + info.getPriority());
    }

    public long getContentLength() {
        return contentLength;
    }

    public TaskExecutor getExecutor() {
        return executor == null ? ExecutorProvider.defaultPool() : executor;
    }

    private HttpClient createClient() {
        HttpParams httpParams = new BasicHttpParams();
        // 20 s to connect and 10 s of socket inactivity, twice HttpTask's limits.
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams,
                schemeRegistry);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
        if(info != null && info.isRetryEnabled()) {
            // 3 retries with 1500 ms before each, only when the info enables retry.
            defaultHttpClient.setHttpRequestRetryHandler(new RetryHandler(3,
                    1500));
        }
        return defaultHttpClient;
    }

    private void buildRequest() {
        String urlString = buildUrl(info);
        // Any other method, null included, is sent as POST with the info's entity as body.
        if (info.getMethod() == RequestInfo.Model.GET) {
            request = new HttpGet(urlString);
        } else {
            HttpPost httpPost = new HttpPost(urlString);
            httpPost.setEntity(info.getEntity());
            request = httpPost;
        }
        if (info.getHeaders() != null && info.getHeaders().length > 0) {
            request.setHeaders(info.getHeaders());
        }
    }

    /**
     * Params are appended unencoded, so values must already be URL-safe; url u with a=1 and b=2
     * gives u?a=1&b=2, with deleteCharAt dropping the trailing &.
     */
    private String buildUrl(RequestInfo requestInfo) {
        List<BasicNameValuePair> pairs = requestInfo.getParams();
        StringBuilder buffer = new StringBuilder(requestInfo.getUrl());
        if (pairs != null && !pairs.isEmpty()) {
            buffer.append('?');
            for (BasicNameValuePair pair : pairs) {
                buffer.append(pair.getName()).append('=').append(pair.getValue()).append('&');
            }
            buffer.deleteCharAt(buffer.length() - 1);
        }
        String urlString = buffer.toString().trim();
        Log.d("Tim", "sync url=" + urlString);
        return urlString;
    }

    private void closeClient(HttpClient client) {
        if (client != null) {
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
