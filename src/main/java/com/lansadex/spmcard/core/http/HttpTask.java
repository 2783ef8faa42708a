/*
 * Performs one request on an executor thread: run calls fetch, which creates a client, builds the
 * request from the RequestInfo, executes it and reports through createResult, which hands a new
 * HttpResult to the listener. After the response arrives fetch checks RequestRegistry's cancel
 * flag for the URL, set by HttpRequestSender.cancel, and reports code 1 instead of the response
 * when it is set. fetch returns the result only for HTTP 200 and null otherwise, though the
 * listener is called in each handled case.
 */
package com.lansadex.spmcard.core.http;

import android.util.Log;

import com.lansadex.spmcard.core.task.Task;
import com.lansadex.spmcard.core.task.TaskContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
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

/**
 * Runs one HTTP request as a pooled task and reports the outcome to its listener.
 */
public class HttpTask implements Task {

    private RequestInfo info;
    private HttpUriRequest request;
    /**
     * Becomes true only when the check after execute finds a set flag; the catch blocks read it to
     * choose code 1 over 2.
     */
    private boolean cancelled;
    private ResponseListener listener;
    private long contentLength;

    HttpTask(RequestInfo info) {
        this.info = info;
    }

    @Override
    public Object run(TaskContext tc) {
        return fetch(tc);
    }

    public HttpResult fetch(TaskContext tc) {
        HttpClient client = null;
        try {
            // The client is created before buildRequest, so a null or invalid URL still lands in a
            // catch that shuts the client down and reports code 2.
            client = createClient();
            buildRequest();
            HttpResponse httpResponse = client.execute(request);
            // Only flags set before execute returns are seen by this task.
            Boolean cancelFlagBoolean = RequestRegistry.getInstance().getCancelFlags().get(info.getUrl());
            // A missing entry means not cancelled; the lookup uses the URL alone, so a flag
            // matches any request code.
            cancelled = cancelFlagBoolean != null ? RequestRegistry.getInstance().getCancelFlags().get(info.getUrl()) : false;
            if (cancelled) {
                // Removing the flag keeps the next request to this URL from being reported as
                // cancelled.
                RequestRegistry.getInstance().getCancelFlags().remove(info.getUrl());
                createResult(null, 1);
                return null;
            }
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream;
                Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                contentLength = httpResponse.getEntity().getContentLength();
                if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
                    inputStream = new GZIPInputStream(httpResponse.getEntity().getContent());
                } else {
                    inputStream = httpResponse.getEntity().getContent();
                }
                // The client is not shut down here, so the listener can read the stream;
                // onResponse runs on this thread before fetch returns.
                return createResult(inputStream, 0);
            }
            // Non-200 statuses are reported as code 0 with a null stream, so listeners must check
            // the stream, not just the code, to tell success.
            closeClient(client);
            createResult(null, 0);
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            closeClient(client);
            // The three catch blocks act alike; code 1 appears only if the cancel flag was already
            // consumed.
            createResult(null, cancelled ? 1 : 2);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            closeClient(client);
            createResult(null, cancelled ? 1 : 2);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            closeClient(client);
            createResult(null, cancelled ? 1 : 2);
            return null;
        }
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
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

    private HttpClient createClient() {

        HttpParams httpParams = new BasicHttpParams();
        // 10 s to connect and 5 s of socket inactivity, half HttpRequestSender's limits.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams,
                schemeRegistry);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
        if(info != null && info.isRetryEnabled()) {
            defaultHttpClient.setHttpRequestRetryHandler(new RetryHandler(3,
                    1500));
        }
        return defaultHttpClient;
    }

    private void buildRequest() {
        String urlString = buildUrl(info);
        // Any method other than GET, null included, becomes a POST carrying the info's entity.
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
     * Params are joined unencoded with the trailing & dropped: u with a=1 and b=2 gives u?a=1&b=2;
     * unlike HttpRequestSender, the result is not trimmed.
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
        String urlString = buffer.toString();
        Log.d("Tim", "threadpool url=" + urlString);
        return urlString;
    }


    // Result codes: 0 when the request finished (stream only set on HTTP 200), 1 when cancelled, 2 on error.
    private HttpResult createResult(InputStream inputStream, int resultCode) {
        HttpResult result = new HttpResult();
        result.setRequest(info);
        result.setStream(inputStream);
        result.setResultCode(resultCode);
        // Called synchronously with no null check, so setListener must run before the task does.
        listener.onResponse(result);
        return result;
    }
}
