/*
 * Bridge for a page whose calls all require a logged-in user; without one every call gets an error
 * reply. "getDZPParams" returns the user's account, token, timeout, id, nickname and logo.
 * "openMyPrize" opens MyPrizeWebPageModule for a result, and its return is reported to the page
 * through onActivityResult. Progress changes are ignored, so only page start and finish toggle the
 * loading overlay.
 */
package com.lansadex.apicloud.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class DZPWebPageModule extends BaseModule {
	
	public static String Atype = "";
	public static String Aid = "";
	/**
	 * Hides BaseModule's field of the same name; onActivityResult below reads this one.
	 */
	private UZModuleContext mUZModuleContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider webViewProvider, UZModuleContext moduleContext){
		User user = SpmCardApplication.getInstance().getUserInfo();
		
		// The error is sent whatever name was requested, with one object passed as both arguments.
		if(user == null){
			JSONObject ret=new JSONObject();
			try {
				ret.put("error", "用户未登录");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	moduleContext.error(ret, ret, true);
		}else{
			String name = moduleContext.optString("name");
	    	if ("getDZPParams".equals(name)) {
	    		
	    		JSONObject data = new JSONObject();
	    		try {
	    			data.put("account", user.getAccount());
	    			data.put("token", user.getToken());
	    			data.put("timeout", user.getTimeout());
	    			data.put("id", user.getId());
	    			data.put("nickname", user.getNickname());
	    			data.put("logo", user.getLogo());

				} catch (Exception e) {
					e.printStackTrace();
				}
	    		moduleContext.success(data, true);
	    	}else if("openMyPrize".equals(name)){//进入我的奖品
				Intent intent = new Intent();
				// extra.url is appended verbatim, e.g. "?tab=1" gives
				// ".../myPrize/index.html?tab=1".
				intent.putExtra("startUrl", "file:///android_asset/widget/myPrize/index.html"+moduleContext.optJSONObject("extra").optString("url"));
				intent.setClass(this, MyPrizeWebPageModule.class);
				startActivityForResult(intent, 7002);
				
			}
		}
		
		return true;
	}

	@Override
	protected void onPageStarted(WebViewProvider webViewProvider, String url, Bitmap favicon){
		super.onPageStarted(webViewProvider, url, favicon);
		
	}

	@Override
	protected void onPageFinished(WebViewProvider webViewProvider, String url) {
		super.onPageFinished(webViewProvider, url);
	}

	/**
	 * Empty on purpose of the override, so the base progress handling never runs here.
	 */
	@Override
	protected void onProgressChanged(WebViewProvider webViewProvider, int newProgress){
	
	}
	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider webViewProvider, String url) {		
        return false;
	}
	@Override
	protected void onReceivedTitle(WebViewProvider webViewProvider, String title) {
		
	}
	@Override
	protected boolean shouldForbiddenAccess(String aboluteCoordinatePath, String relativeCoordinatePath, String url) {
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject ret=new JSONObject();
		try {
			ret.put("msg", "回调成功!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a module context was stored, the reply answers that call; otherwise the page gets an
		// "onActivityResult" event.
		if(mUZModuleContext != null){
			mUZModuleContext.success(ret, true);
		}else{
			sendEventToHtml5("onActivityResult", ret);
		}
	}
	
}
