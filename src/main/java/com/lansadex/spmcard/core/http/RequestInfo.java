/*
 * Mutable description of one request, GET by default: URL, query params, headers, optional POST
 * entity and retry and cache flags, read by HttpRequestSender and HttpTask when building and
 * keying requests.
 */
package com.lansadex.spmcard.core.http;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestInfo {
    private Model method = Model.GET;
    private String url;
    private List<BasicNameValuePair> params;

    /**
     * Also serves as the request code: setRequestCode writes this same field, and together with
     * the URL it forms the url#priority key used to replace and cancel tasks.
     */
    private int priority;

    private boolean retryEnabled;
    private Header[] headers;

    private HttpEntity entity;
    private boolean cacheable;

    public RequestInfo() {

    }

    /**
     * A null method is built as POST, since only GET is tested for.
     */
    public RequestInfo(Model method) {
        this.method = method;
    }

    public Model getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<BasicNameValuePair> getParams() {
        return params;
    }

    public void setParams(List<BasicNameValuePair> params) {
        this.params = params;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequestCode(int requestCode) {
        this.priority = requestCode;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public enum Model {
        GET, POST
    }
}
