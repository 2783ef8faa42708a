/*
 * Fetches a page of app revenue records and keeps them as a RevenueListModel. buildRequest takes a
 * cacheable flag plus String page number and page size, and adds the session token. onResponse
 * checks the server code first. "0000" lets Gson map the whole body, while any other code yields a
 * bare model with just the code and msg. It then posts one ResponseEvent whose finished flag
 * mirrors the cacheable flag.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.RevenueListModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** APP收益记录 */
public class RevenueListRequest extends BaseRequest {
    
	/**
	 * Set by onResponse; null until a reply has been stored, and unchanged when parsing throws.
	 */
	private RevenueListModel revenueList;
	
	@Override
	public Object getResult() {
		return getRevenueList();
	}

	public RevenueListRequest(RequestInfo.Model model) {
        super(model);
    }

    @Override
    public void onResponse(HttpResult response) {
        int priority = response.getRequest().getPriority();
        ResponseEvent event = new ResponseEvent(priority,
                1001);
        // finished is true exactly when buildRequest was given a true cacheable flag.
        event.setFinished(response.getRequest().isCacheable());
        if (response.getResultCode() == 0) {
            Gson gson = new Gson();
            try {
                String json = response.readBody();
                Log.d("Jonas", "revenue list json=" + json);
                if (TextUtils.isEmpty(json)) {
                    event.setType(1003);
                    postResult(event);
                    return;
                }
                JSONObject jsonObject = new JSONObject(json);
                String status = null;
                if(jsonObject.has("code")) {
                	status = jsonObject.getString("code");
                }
                // Example: {"code":"0000","data":...} is mapped in full. {"code":"1001","msg":"x"}
                // gives a model with code "1001" and msg "x", and a body lacking code is treated
                // the same way with a null code.
                if(!TextUtils.isEmpty(status) && "0000".equals(status)) {
                	revenueList = gson.fromJson(json, RevenueListModel.class);
                } else {
                	revenueList = new RevenueListModel();
					revenueList.setCode(status);
					// If msg is absent, getString throws JSONException; the catch then leaves
					// revenueList as it was.
					revenueList.setMsg(jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A model still null here marks the event 1003; an error-code model counts as a stored
            // reply and keeps 1001.
            if (revenueList == null) {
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

    public RevenueListModel getRevenueList() {
        return revenueList;
    }

    @Override
    public RequestInfo buildRequest(Object... args) {
        RequestInfo request = new RequestInfo(requestModel);
        request.setRequestCode(requestCode);
        request.setUrl(ApiConstants.REVENUE_LIST_URL);
        // args must be {Boolean cacheable, String pageno, String pagesize}. The page values are
        // cast straight to String, so numbers must be converted by the caller.
        request.setCacheable(((Boolean) args[0]).booleanValue());
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String token = SpmCardApplication.getInstance().getToken();
        params.add(new BasicNameValuePair("token", token));
        String pageno = (String) args[1];
        params.add(new BasicNameValuePair("pageno", pageno));
        String pageSize = (String) args[2];
        params.add(new BasicNameValuePair("pagesize", pageSize));
        request.setParams(params);

        return request;
    }
}
