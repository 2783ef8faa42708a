/*
 * Lets H5 pages run an HTTP GET or POST through the native request layer and get the body back
 * through a JS callback. HttpRequestByH5 sends with event code 9998, and onResponseEvent answers
 * the stored callback, then starts the next queued call. Only one request runs at a time:
 * requestBusy, iWebview, callbackId and h5Manager describe the current one. Both methods are
 * synchronized, so the queue and these fields change together.
 */
package io.dcloud;

import android.text.TextUtils;

import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.RedirectRequest;
import com.lansadex.spmcard.core.http.RequestInfo;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

import java.util.ArrayDeque;

public class HttpUtil_Plugin extends StandardFeature implements ResponseListener {

    private IWebview iWebview;
    private String callbackId;
    private String url;
    RedirectRequest h5Manager;
    private final ArrayDeque<Object[]> pendingRequests = new ArrayDeque<>();
    private boolean requestBusy;

    /**
     * 由H5发起网络请求，结果通过回调返回
     */
    public synchronized void HttpRequestByH5(IWebview webview, JSONArray array) {
        // While a request is in flight, new calls wait in FIFO order instead of overwriting the
        // current callback id and request.
        if (requestBusy) {
            pendingRequests.add(new Object[]{webview, array});
            return;
        }
        requestBusy = true;
        iWebview = webview;
        callbackId = array.optString(0);
        url = array.optString(1);
        String method = array.optString(2);
        String params = array.optString(3);

        EventBus.getInstance().addListener(this);

        if ("post".equalsIgnoreCase(method)) {
            h5Manager = new RedirectRequest(RequestInfo.Model.POST);
        } else {
            h5Manager = new RedirectRequest(RequestInfo.Model.GET);
        }
        // Params are appended as a query string even for POST. For example, url "a" with params
        // "b=1" sends "a?b=1", and empty params send the url alone.
        h5Manager.send(9998, TextUtils.isEmpty(params) ? url : url + "?" + params);
    }

    @Override
    public synchronized void onResponseEvent(ResponseEvent event) {
        if (event.getCode() == 9998 && requestBusy) {
            String h5Result = h5Manager.getContent();
            if (h5Result != null) {
                //返回OK
                H5ResponseResult(h5Result, JSUtil.OK);
            } else {
                //返回ERROR
                H5ResponseResult(h5Result, JSUtil.ERROR);
            }
            // Cleared before polling so that the re-entrant call below is not queued again; an
            // empty queue leaves the plugin idle.
            requestBusy = false;
            Object[] next = pendingRequests.poll();
            if (next != null) {
                HttpRequestByH5((IWebview) next[0], (JSONArray) next[1]);
            }
        }
    }

    /**
     * H5相应结果返回接口
     *
     * @param h5Result 网络请求的数据
     * @param Status   返回的状态：例如：JSUtil.OK  JSUtil.ERROR
     */
    public void H5ResponseResult(String h5Result, int Status) {
        JSUtil.execCallback(iWebview, callbackId, h5Result, Status, false);
    }
}
