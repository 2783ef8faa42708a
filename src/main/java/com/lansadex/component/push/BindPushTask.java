/*
 * Runs a GET request to the push-binding API in the background, sending the session token, the
 * push client id, the system type and, when a user is logged in, the user's shop id and account.
 * The reply's "code" string is passed from doInBackground to onPostExecute, and "0000" sets the
 * push status flag in the user prefs. PushBinder starts one task per bind and keeps it, so it can
 * skip new binds while this one runs.
 */
package com.lansadex.component.push;

import android.os.AsyncTask;
import android.util.Log;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.util.ApiConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class BindPushTask extends AsyncTask<Void, Integer, String> {
	String clientId;
	String systemType;
	final PushBinder owner;
	
	BindPushTask(PushBinder owner, String clientId, String systemType) {
		this.owner = owner;
		this.clientId = clientId;
		this.systemType = systemType;
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestBind(params);
	}

	/**
	 * Returns null if the body is null, the reply has no "code" or has a JSON null there, or
	 * reading or parsing throws. The exceptions are only printed.
	 */
	protected String requestBind(Void... params) {
		String code = null;
		HttpRequestSender httpRequestSender = new HttpRequestSender();
		RequestInfo model = new RequestInfo(RequestInfo.Model.GET);
		model.setUrl(ApiConstants.BIND_PUSH);
		List<BasicNameValuePair> pars = new ArrayList<BasicNameValuePair>();
		pars.add(new BasicNameValuePair("token", SpmCardApplication.getInstance().getToken()));
		pars.add(new BasicNameValuePair("token3", clientId));
		User usr = SpmCardApplication.getInstance().getUserInfo();
		// With no logged-in user the tags and alias pairs are left out.
		if (usr != null) {
			pars.add(new BasicNameValuePair("tags", usr.getShopid()));
			pars.add(new BasicNameValuePair("alias", usr.getAccount()));
		}
		pars.add(new BasicNameValuePair("systype", systemType));
		model.setParams(pars);
		
		InputStream is = httpRequestSender.fetchStream(model, null);
		HttpResult result = new HttpResult();
		result.setStream(is);
		try {
			String json = result.readBody();
			Log.d("PushLog", "bind json=" + json);
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				if (!obj.isNull("code")) {
					code = obj.getString("code");
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return code;
	}

	/**
	 * 结果处理
	 */
	protected void onBindResult(String result) {
		if(result != null) {
			// Any other code, or null, leaves the stored status as it was, and nothing here ever
			// sets it back to false.
			if("0000".equals(result)) {
				SpmCardApplication.getInstance().getUserPrefs().setPushstatus(true);
			}
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		onBindResult(result);
	}

}
