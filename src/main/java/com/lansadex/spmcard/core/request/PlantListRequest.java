/*
 * Fetches the plant list with no form fields and posts the outcome as a ResponseEvent. onResponse
 * parses the body with Gson into a PlantListInfo field that getResult returns. It posts 1003 for
 * an empty body or a null parse and 1002 for any non-zero result code.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.PlantListInfo;
import com.lansadex.spmcard.util.ApiConstants;

/**
 * 获取plant列表
 */
public class PlantListRequest extends ApiRequest {

	public PlantListRequest(Model requestModel) {
		super(requestModel);
	}

	private PlantListInfo plantList;
	
	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				Log.d("Rowan", "select plants="+json);
				if(TextUtils.isEmpty(json)){
					event.setType(1003);
					postResult(event);
					return;
				}
				plantList = new Gson().fromJson(json,
						PlantListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(plantList == null){
				event.setType(1003);
			}
		}else{
			event.setType(1002);
		}
		postResult(event);
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		// buildRequest ignores its arguments and sets no params, so the request carries only the
		// model, priority and URL.
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.PLANT_LIST_URL);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getPlantList();
	}

	public PlantListInfo getPlantList() {
		return plantList;
	}

}
