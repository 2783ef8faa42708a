/*
 * Handles a web page hosted by BaseModule that can ask to open the login screen. Requests from the
 * page arrive in onHtml5AccessRequest with a "name" argument; only "toLoginModule" has an effect.
 * When any started activity returns, a fixed message goes back to the page, either through the
 * stored context or as an "onActivityResult" event.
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

/**
 * 提货管理模块
 */
public class TradeModule extends BaseModule {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onProgressChanged(WebViewProvider view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	/**
	 * Empty body, so page titles are ignored.
	 */
	@Override
	protected void onReceivedTitle(WebViewProvider view, String title) {}
	

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider view, UZModuleContext moduleContext) {
		// The "name" argument picks the action; unknown names do nothing but are still reported as
		// handled.
		String name = moduleContext.optString("name");
		
		if("toLoginModule".equals(name)){
			Intent i = new Intent(this, LoginActivity.class);
			// Request code 7002; whatever the login screen returns is handled in onActivityResult
			// below.
			startActivityForResult(i, 7002);
		}
		
		return true;
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider view, String url) {
		// Returns false for every URL.
		return false;
	}

	@Override
	protected void onPageStarted(WebViewProvider view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	protected void onPageFinished(WebViewProvider view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	protected boolean shouldForbiddenAccess(String url, String title, String isIframe) {
		// Returns true for every URL, title and iframe flag.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, so a cancelled login sends the same message as a
		// finished one.
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject ret = new JSONObject();
		try {
			ret.put("msg", "回调成功!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A stored context gets the message directly; otherwise the page is told through the
		// "onActivityResult" event.
		if(mUZModuleContext != null) {
			mUZModuleContext.success(ret, true);
		}else {
			sendEventToHtml5("onActivityResult", ret);
		}
	}
}
