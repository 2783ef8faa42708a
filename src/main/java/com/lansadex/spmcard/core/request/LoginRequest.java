/*
 * Logs a user in with phone, verification code and an id, then stores the session through the
 * application singleton. buildRequest records the phone in a field and signs the form. onResponse
 * parses the reply into a UserInfo field, chooses the event type, and runs saveUserSession before
 * posting. The same instance must handle both calls, since the phone kept by buildRequest is
 * needed when the session is saved.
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
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 登陆
 */
public class LoginRequest extends ApiRequest {

	public LoginRequest(Model requestModel) {
		super(requestModel);
	}

	private UserInfo userInfo;
	private String phone;
	@Override
	public void onResponse(HttpResult result) {
		int priority = result.getRequest().getPriority();
		ResponseEvent event = new ResponseEvent(priority, 1001);
		if (result.getResultCode() == 0) {
			Gson gson = new Gson();
			try {
				String json = result.readBody();
				Log.d("Rowan", "login json received");
				if(TextUtils.isEmpty(json)){
					event.setType(1003);
					postResult(event);
					return;
				}
				userInfo = gson.fromJson(json,
						UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(userInfo == null){
				event.setType(1003);
			}
		}else if(result.getResultCode() == 1){// 网络错误
			event.setType(1005);
		}else if(result.getResultCode() == 2){// 服务器错误
			event.setType(1006);
		}else{
			event.setType(1006);
		}
		//保存用户session到本地
		if(event.getType() == 1001){
			saveUserSession();
		}
		postResult(event);
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		RequestInfo request = new RequestInfo(requestModel);
		request.setPriority(requestCode);
		request.setUrl(ApiConstants.LOGIN_URL);
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		phone = (String) params[0];
		pairs.add(new BasicNameValuePair("phone", phone));
		String vcode = (String) params[1];
		pairs.add(new BasicNameValuePair("vcode", vcode));
		// The pid is encrypted before use, and the check value is built from the encrypted pid:
		// for phone "p", vcode "v" and encrypted pid "E", it encrypts "pEv".
		String pid = EncryptUtils.encrypt((String) params[2]);
		pairs.add(new BasicNameValuePair("pid", pid));
		String check = EncryptUtils.encrypt(phone + pid + vcode);
		pairs.add(new BasicNameValuePair("check", check));
		request.setParams(pairs);
		return request;
	}
	
	@Override
	public Object getResult() {
		return getUserInfo();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	//保存用户session到本地
	private void saveUserSession(){
		// Returns without saving unless the reply's code equals "0000"; the user, token and
		// timeout come from the parsed reply, and the account comes from the phone kept by
		// buildRequest.
		if(!("0000".equals(getUserInfo().getCode())) ){
			return;
		}
		User user = getUserInfo().getUser();
		user.setAccount(phone);
		user.setToken(getUserInfo().getToken());
		user.setTimeout(getUserInfo().getTimeout());
		SpmCardApplication.getInstance().saveUser(user);
	}
	
}
