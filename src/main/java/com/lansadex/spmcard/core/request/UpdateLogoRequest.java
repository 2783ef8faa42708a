/*
 * Changes the user's logo in two steps. buildRequest uploads the chosen file as a multipart
 * entity. When the upload reply parses and its code is "0000", onResponse sends a second GET that
 * stores the returned file URL as the logo, then copies that reply's code into the same
 * UpdateUserInfo. A single event posted at the end describes the whole sequence.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.UpdateUserInfo;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.MultipartParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateLogoRequest extends BaseRequest<UpdateUserInfo>{

	private UpdateUserInfo updateUserInfo = null;
	private String fileName = null;
	
	@Override
	public UpdateUserInfo getResult() {
		return getUpdateUserInfo();
	}

	public UpdateLogoRequest(Model requestModel, String fileName) {
		super(requestModel);
		this.fileName = fileName;
	}

	@Override
	public void onResponse(HttpResult response) {
		int requestCode = response.getRequest().getPriority();
		ResponseEvent evt = new ResponseEvent(requestCode, 1001);
		
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			Gson gson = new Gson();
			try {
				String re = response.readBody();
				Log.d("Jorin", "update logo json="+re);
				if (TextUtils.isEmpty(re)) {
					evt.setType(1003);
					postResult(evt);
					return;
				}
				updateUserInfo = gson.fromJson(re, UpdateUserInfo.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			// A null model posts 1003 with code 8000 and stops, so the follow-up request is never
			// made.
			if(updateUserInfo == null){
				evt.setType(1003);
				evt.setCode(8000);
				postResult(evt);
				return;
			}

			// Any other upload code skips the follow-up and posts the initial 1001 event; callers
			// then read that code from getResult.
			if ("0000".equals(updateUserInfo.getCode())) {
				// submit the uploaded file url as the new logo
				HttpRequestSender httpClient = new HttpRequestSender();
				RequestInfo req = new RequestInfo(Model.GET);
				req.setPriority(8000);
				req.setUrl(ApiConstants.UPDATE_USER_INFO_URL);
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("token", SpmCardApplication.getInstance().getToken()));
				params.add(new BasicNameValuePair("logo", updateUserInfo.getFileurl()));

				req.setParams(params);
				// The sender here is a local one, separate from the field, so cancel() on this
				// request does not target this call.
				InputStream stream = httpClient.fetchStream(req, null);
				
				HttpResult httpResult = new HttpResult();
				httpResult.setStream(stream);
				try {
					String re = httpResult.readBody();
					if (TextUtils.isEmpty(re)) {
						evt.setType(1003);
						postResult(evt);
						return;
					}
					
					// The follow-up's code replaces the upload's code in the model: upload "0000"
					// followed by a reply {"code":"X"} leaves getResult().getCode() as X. A
					// missing code key throws, and the catch below posts 1002.
					JSONObject jsonObj = new JSONObject(re);
					String code = jsonObj.getString("code");
					updateUserInfo.setCode(code);
					evt = new ResponseEvent(requestCode, 1001);
				} catch (Exception e) {
					e.printStackTrace();
					evt = new ResponseEvent(requestCode, 1002);
				}
			}
		}else{
			if (httpResultCode == 1) {
				evt.setType(1005);
			}else if(httpResultCode == 2){
				evt.setType(1006);
			}else{
				evt.setType(1006);
			}
		}
		postResult(evt);
	}
	
	public UpdateUserInfo getUpdateUserInfo(){
		return updateUserInfo;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.UPLOAD_FILE_URL);
		
		// args[0] must be a File; if it cannot be opened, no part is added and the entity is still
		// set.
		File file = (File) args[0];
		
		MultipartParams param = new MultipartParams();
		
		try {
			param.add("filename", file.getName(), new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        req.setEntity(param);
		return req;
	}

}
