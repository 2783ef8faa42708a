/*
 * Requests one page of the recommended-prize list and turns the reply into a RecommendPrizeModel.
 * Like the details request, it gives the body a full Gson parse only when its "code" is "0000".
 * Otherwise it keeps an empty model with just that code and msg, and it posts one ResponseEvent
 * either way.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.RecommendPrizeModel;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PrizeListRequest extends ApiRequest{

	private RecommendPrizeModel prizeListModel;
		
	@Override
	public Object getResult() {
		return getPrizeListModel();
	}

	public PrizeListRequest(Model model) {
		super(model);
	}

	@Override
	public void onResponse(HttpResult result) {
		int code=result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(code, 1001);
		// The event code is the requestCode that buildRequest stored as priority. finished copies
		// the cacheable flag taken from args[0].
		event.setFinished(result.getRequest().isCacheable());
		if (result.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json=result.readBody();
				Log.d("Alex","recommend prize lsit json:"+json);
				if (TextUtils.isEmpty(json)) {
					event.setType(1003);
					postResult(event);
					return;
				}
				// Non-JSON text throws here and is caught below. If no model was set, the event
				// becomes type 1003.
				JSONObject obj=new JSONObject(json);
				String ec=null;
				if (obj.has("code")) {
					ec=obj.getString("code");
				}
				// A missing "code" leaves ec null and takes the else branch. If the body then
				// lacks "msg", getString throws after the model is assigned, so the type stays
				// 1001.
				if ("0000".equals(ec)) {
					prizeListModel=gson.fromJson(json, RecommendPrizeModel.class);
				} else {
					prizeListModel=new RecommendPrizeModel();
					prizeListModel.setCode(ec);
					prizeListModel.setMsg(obj.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (prizeListModel==null) {
				event.setType(1003);
			}
		} else if (result.getResultCode() == 1) {
			event.setType(1005);
		} else if (result.getResultCode() == 2) {
			event.setType(1006);
		} else {
			event.setType(1006);
		}
		postResult(event);
	}

	public RecommendPrizeModel getPrizeListModel() {
		return prizeListModel;
	}


	@Override
	public RequestInfo buildRequest(Object... args) {
		// Takes args (Boolean cacheable, String page number, String page size). For example,
		// (true, "1", "20") sends pageno=1 and pagesize=20 with the token, and the response event
		// later gets finished true.
		RequestInfo requestInfo = new RequestInfo(requestModel);
		requestInfo.setPriority(requestCode);
		requestInfo.setCacheable((Boolean)args[0]);
		requestInfo.setUrl(ApiConstants.PRIZE_LIST_URL);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token=SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		String pageNum=(String) args[1];
		params.add(new BasicNameValuePair("pageno", pageNum));
		String pageSize=(String) args[2];
		params.add(new BasicNameValuePair("pagesize", pageSize));
		requestInfo.setParams(params);
		return requestInfo;
	}
}
