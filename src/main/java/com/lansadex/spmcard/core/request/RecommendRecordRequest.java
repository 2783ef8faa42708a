/*
 * Fetches a page of recommendation records for the given aid and maps the reply into a
 * RecommendRecordModel kept in records. buildRequest takes the cacheable flag and three String
 * paging and filter values from args. onResponse parses the whole body with Gson, with no check of
 * a server code, then posts one ResponseEvent. Its type stays 1001 when a model is stored, becomes
 * 1003 when the body is empty or nothing was mapped, and becomes 1005 or 1006 for transport
 * failures.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.RecommendRecordModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** 推荐记录列表请求 */
public class RecommendRecordRequest extends ApiRequest {
    
	/**
	 * Set by onResponse; null until a body has been mapped.
	 */
	private RecommendRecordModel records;
	
	@Override
	public Object getResult() {
		return getRecords();
	}

	public RecommendRecordRequest(RequestInfo.Model model) {
        super(model);
    }

    @Override
    public void onResponse(HttpResult response) {
        int priority = response.getRequest().getPriority();
        // 1001 is the success type; later branches overwrite it only on failure.
        ResponseEvent event = new ResponseEvent(priority,
                1001);
        if (response.getResultCode() == 0) {
            try {
                String json = response.readBody();
                Log.d("Jonas", "recommend record list json=" + json);
                if (TextUtils.isEmpty(json)) {
                    event.setType(1003);
                    postResult(event);
                    return;
                }
                Gson gson = new Gson();
                // Any JSON that Gson can map counts as success here, whatever code the server put
                // in it.
                records = gson.fromJson(json, RecommendRecordModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached with a null model after a parse exception or a literal null body; the event
            // becomes 1003.
            if (records == null) {
                event.setType(1003);
            }
        } else if (response.getResultCode() == 1) {
            event.setType(1005);
        } else if (response.getResultCode() == 2) {
            event.setType(1006);
        } else {
            event.setType(1006);
        }
        postResult(event);
    }

    public RecommendRecordModel getRecords() {
        return records;
    }

    @Override
    public RequestInfo buildRequest(Object... args) {
        RequestInfo request = new RequestInfo(requestModel);
        request.setUrl(ApiConstants.RECOMMEND_RECORD_URL);
        request.setRequestCode(requestCode);
        // args must be {Boolean cacheable, String pageno, String pagesize, String aid}. These are
        // cast directly rather than passed through String.valueOf, so an Integer page number
        // throws ClassCastException.
        request.setCacheable(((Boolean) args[0]).booleanValue());

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        SpmCardApplication application = SpmCardApplication.getInstance();
        params.add(new BasicNameValuePair("token", application.getToken()));
        params.add(new BasicNameValuePair("pageno", (String) args[1]));
        params.add(new BasicNameValuePair("pagesize", (String) args[2]));
        params.add(new BasicNameValuePair("aid", (String) args[3]));
        request.setParams(params);

        return request;
    }

}
