/*
 * Bridges a prize web page to native screens by matching each access request on its "name" value.
 * One name opens the login screen for a result. Another opens the prize details screen with an
 * order id taken from "extra". Whenever a child screen returns, a fixed success message goes back
 * to the page: through the inherited module context if one is held, or otherwise as an
 * "onActivityResult" event.
 */
package com.lansadex.apicloud.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.recommend.RecommendPrizeDetailsActivity;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrizeWebPageModule extends BaseModule {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider provider, 
			UZModuleContext moduleContext) {
		String operName = moduleContext.optString("name");
		// Unknown names fall through and the method still returns true, so every request counts as
		// handled.
		if ("toLoginModule".equals(operName)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 7002);
		} else if ("toPrizeDetails".equals(operName)) {
			try {
				Intent intent = new Intent(this, RecommendPrizeDetailsActivity.class);
				// If "extra" or its "order_id" is missing, this throws and the catch below
				// swallows it, so no details screen opens and the page gets no reply.
				JSONObject param = moduleContext.optJSONObject("extra");
				intent.putExtra("key_order_id", param.getString("order_id"));
				startActivity(intent); 
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
		return true;
	}

	@Override
	protected void onPageStarted(WebViewProvider provider, String url, Bitmap favicon) {
		super.onPageStarted(provider, url, favicon);
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider provider, String url) {
		return false;
	}
	
	@Override
	protected void onPageFinished(WebViewProvider provider,String url) {
		super.onPageFinished(provider, url);
	}

	@Override
	protected void onProgressChanged(WebViewProvider provider, int newProgress) {
		super.onProgressChanged(provider, newProgress);
	}

	@Override
	protected void onReceivedTitle(WebViewProvider provider,String title) {
	}
	
	@Override
	protected boolean shouldForbiddenAccess(String url, String rule,String desc) {
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject ret = new JSONObject();
		try {
			ret.put("msg", "回调成功!");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (mUZModuleContext != null) {
			mUZModuleContext.success(ret, true);
		} else {
			sendEventToHtml5("onActivityResult", ret);
		}
	}
	
}
