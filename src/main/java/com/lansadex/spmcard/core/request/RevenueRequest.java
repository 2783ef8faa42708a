/*
 * Fetches the app revenue summary for the logged-in user, sending only the session token.
 * onResponse reads the server code. A "0000" reply is mapped whole by Gson into a RevenueModel,
 * and any other code yields a model holding just that code and msg. It then posts one
 * ResponseEvent describing the outcome. No cacheable or finished flag is set, and buildRequest
 * ignores its arguments.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.RevenueModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** APP收益 */
public class RevenueRequest extends BaseRequest {
    
	/**
	 * Set by onResponse; null until a reply has been stored.
	 */
	private RevenueModel revenue;
	
	@Override
	public Object getResult() {
		return getRevenue();
	}

	public RevenueRequest(RequestInfo.Model model) {
        super(model);
    }

    @Override
    public void onResponse(HttpResult response) {
        int priority = response.getRequest().getPriority();
        // 1001 marks success, including a stored model that carries a non-"0000" code.
        ResponseEvent event = new ResponseEvent(priority,
                1001);
        if (response.getResultCode() == 0) {
            Gson gson = new Gson();
            try {
                String json = response.readBody();
                Log.d("Jonas", "revenue json=" + json);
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
                // Example: "0000" gives a fully mapped RevenueModel. "2001" or a missing code
                // gives a model with only code and msg set, so callers must check the code before
                // reading other fields.
                if(!TextUtils.isEmpty(status) && "0000".equals(status)) {
                	revenue = gson.fromJson(json, RevenueModel.class);
                } else {
                	revenue = new RevenueModel();
					revenue.setCode(status);
					// A missing msg key throws here, and the catch leaves revenue unchanged.
					revenue.setMsg(jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A model still null here marks the event 1003.
            if (revenue == null) {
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

    public RevenueModel getRevenue() {
        return revenue;
    }

    @Override
    public RequestInfo buildRequest(Object... args) {
        RequestInfo request = new RequestInfo(requestModel);
        request.setRequestCode(requestCode);
        request.setUrl(ApiConstants.REVENUE_URL);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String token = SpmCardApplication.getInstance().getToken();
        params.add(new BasicNameValuePair("token", token));
        request.setParams(params);

        return request;
    }
}
