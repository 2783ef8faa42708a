/*
 * Fetches the recommendation ranking for the logged-in user, sending only the session token. The
 * whole reply body is mapped by Gson into a RecommendRankingModel kept in ranking. One
 * ResponseEvent is then posted whose type reports the outcome. No finished flag or cacheable flag
 * is set, and buildRequest takes no arguments.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.RecommendRankingModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** 推荐排行榜请求 */
public class RecommendRankingRequest extends ApiRequest {
    
	/**
	 * Set by onResponse; null until a body has been mapped.
	 */
	private RecommendRankingModel ranking;
	
	@Override
	public Object getResult() {
		return getRanking();
	}

	public RecommendRankingRequest(RequestInfo.Model model) {
        super(model);
    }

    @Override
    public void onResponse(HttpResult response) {
        int priority = response.getRequest().getPriority();
        // Left at 1001 when a model is stored; only failure paths change it.
        ResponseEvent event = new ResponseEvent(priority,
                1001);
        if (response.getResultCode() == 0) {
            try {
                String json = response.readBody();
                Log.d("Jonas", "recommend ranking json=" + json);
                if (TextUtils.isEmpty(json)) {
                    event.setType(1003);
                    postResult(event);
                    return;
                }
                Gson gson = new Gson();
                // Gson maps the body without checking any server code, so an error reply with
                // valid JSON still yields a model. A null model comes only from an exception or a
                // body of literal null.
                ranking = gson.fromJson(json, RecommendRankingModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null model here, including after a caught parse exception, posts 1003.
            if (ranking == null) {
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

    public RecommendRankingModel getRanking() {
        return ranking;
    }

    @Override
    public RequestInfo buildRequest(Object... args) {
        RequestInfo request = new RequestInfo(requestModel);
        request.setUrl(ApiConstants.RECOMMEND_RANKING_URL);
        request.setRequestCode(requestCode);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        SpmCardApplication application = SpmCardApplication.getInstance();
        params.add(new BasicNameValuePair("token", application.getToken()));
        request.setParams(params);

        return request;
    }

}
