/*
 * Generic web module opened with a "startUrl" extra, e.g. by ADWebPageModule.handleUrl. Its only
 * bridge call, "toLoginModule", opens LoginActivity for result code 7002. When any activity
 * returns, onActivityResult answers the page or sends it an event.
 */
package com.lansadex.apicloud.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lansadex.spmcard.activity.login.LoginActivity;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class H5WebPageModule extends BaseModule{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider webViewProvider, UZModuleContext moduleContext){
		String name = moduleContext.optString("name");
		// Other names are accepted with true but get no reply.
		if("toLoginModule".equals(name)){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 7002);
		}
		return true;
	}

	@Override
	protected void onPageStarted(WebViewProvider webViewProvider, String url, Bitmap favicon) {
		super.onPageStarted(webViewProvider, url, favicon);		
	}

	@Override
	protected void onPageFinished(WebViewProvider webViewProvider, String url) {
		super.onPageFinished(webViewProvider, url);

	}

	@Override
	protected void onProgressChanged(WebViewProvider webViewProvider, int newProgress){
		super.onProgressChanged(webViewProvider, newProgress);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked here, so a cancelled login produces the same success
		// message.
		JSONObject ret=new JSONObject();
		try {
			ret.put("msg", "回调成功!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mUZModuleContext != null){
			mUZModuleContext.success(ret, true);
		}else{
			sendEventToHtml5("onActivityResult", ret);
		}
	}
}
