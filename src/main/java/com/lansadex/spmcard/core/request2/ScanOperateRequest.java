/*
 * Sends a scan operation to the server as a GET request and turns the JSON reply into a
 * ScanOperate. buildRequest adds the session token and device ID, then AES-encrypts and
 * URL-encodes the caller's first argument as the data parameter. onResponse parses the body, keeps
 * the model for getResult and posts a ResponseEvent whose type separates success from the failure
 * cases.
 */
package com.lansadex.spmcard.core.request2;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.request.BaseRequest;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.ScanOperate;
import com.lansadex.spmcard.util.AesKeys;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 条码
 */
public class ScanOperateRequest extends BaseRequest {

	private ScanOperate scanOperate;


	public ScanOperateRequest() {
		super(RequestInfo.Model.GET);
	}

	@Override
	public Object getResult() {
		return getScanOperate();
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo requestInfo = new RequestInfo(requestModel);
		requestInfo.setPriority(requestCode);// 优先级设置,
		requestInfo.setUrl(ApiConstants.SCAN_OPERATE_URL);
		SpmCardApplication spmCardApplication = SpmCardApplication
				.getInstance();
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", spmCardApplication.getToken()));
		nameValuePairs.add(new BasicNameValuePair("pid",
				CommonUtils.getDeviceId(context)));

		// params[0] must be a String; calling with no argument throws before any request is built.
		String parameter = (String) params[0];
		try {
			parameter = AesKeys.encrypt(parameter);
			parameter = URLEncoder.encode(parameter, "UTF-8");
		} catch (Exception e) {
			// keeps the value as far as it was processed
		}
		nameValuePairs.add(new BasicNameValuePair("data", parameter));
		requestInfo.setParams(nameValuePairs);

		return requestInfo;
	}

	@Override
	public void onResponse(HttpResult httpResult) {
		// The priority set in buildRequest comes back with the response and is reused to label the
		// posted event.
		int priority = httpResult.getRequest().getPriority();
		// The type starts as 1001. It becomes 1002 for a non-zero result code, or 1003 for an
		// empty body or when no model was parsed.
		ResponseEvent responseEvent = new ResponseEvent(priority, 1001);
		if (httpResult.getResultCode() == 0) {
			try {
				String json = httpResult.readBody();
				Log.d("Robin", "scan json="+json);
				if(TextUtils.isEmpty(json)){
					responseEvent.setType(1003);

					postResult(responseEvent);
					return;
				}
				Gson gson = new Gson();
				scanOperate = gson.fromJson(json,
						ScanOperate.class);
			} catch (Exception e) {
				e.printStackTrace();

			}
			if (scanOperate == null) {
				responseEvent.setType(1003);
			}
		} else {
			responseEvent.setType(1002);
		}
		postResult(responseEvent);
	}

	public ScanOperate getScanOperate() {
		return scanOperate;
	}
}
