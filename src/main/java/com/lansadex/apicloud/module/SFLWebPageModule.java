/*
 * Serves a welfare web page that needs the signed-in user's data, and every request first checks
 * the application's current user. With no user, the page gets an error object and nothing else
 * happens. With a user, "getSFLParams" returns the user's fields plus the class-wide Atype and Aid
 * values. "toChangeStore" opens the store picker for a result, but only when the prize URL in
 * AppConfig is set. When a child screen returns, a fixed success message goes back to the page.
 */
package com.lansadex.apicloud.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansadex.spmcard.activity.store.SelectStoreActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.core.model.User;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SFLWebPageModule extends BaseModule {
	
	private UZModuleContext mUZModuleContext;
	/**
	 * These are shared by all instances and sent unchanged as "atype" and "aid" in the
	 * getSFLParams reply; they stay empty strings until something assigns them.
	 */
	public static String Atype = "";
	public static String Aid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider provider, 
			UZModuleContext moduleContext) {
		User user = SpmCardApplication.getInstance().getUserInfo(); 
		if (user == null){
			JSONObject ret = new JSONObject();
			try {
				// The same object is passed as both error arguments of moduleContext.error below.
				ret.put("error", "用户未登录");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			moduleContext.error(ret, ret, true);
			
		} else {
		
			String operName = moduleContext.optString("name");
			if ("getSFLParams".equals(operName)) {
				JSONObject ret = new JSONObject();
				try {
					ret.put("account",user.getAccount());
					ret.put("token",user.getToken());
					ret.put("timeout",user.getTimeout());
					ret.put("id",user.getId());
					ret.put("nickname",user.getNickname());
					ret.put("logo",user.getLogo());
					ret.put("phone",user.getPhone());
					ret.put("shoptype",user.getShoptype());
					ret.put("atype",Atype);
					ret.put("aid",Aid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				moduleContext.success(ret,true);
			}else if ("toChangeStore".equals(operName)) {
				Intent intent = new Intent();
				// An empty prize URL blocks the store change and replies with an error asking the
				// user to log in again; the URL itself is not passed to the picker.
				String url = AppConfig.myPrizeUrl;
				if (TextUtils.isEmpty(url)) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("error", "我的奖品模块无法打开，请重新登录再尝试");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					moduleContext.error(ret, ret, true);
				} else {
					intent.setClass(this, SelectStoreActivity.class);
					startActivityForResult(intent, 7002);
				}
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
	
	

	/**
	 * Left empty, so progress updates are not passed on to the base class, unlike the page start
	 * and finish callbacks above.
	 */
	@Override
	protected void onProgressChanged(WebViewProvider provider, int newProgress) {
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
		// This reads the field declared in this class; while it is null, the result reaches the
		// page as an "onActivityResult" event.
		if (mUZModuleContext != null) {
			mUZModuleContext.success(ret, true);
		} else {
			sendEventToHtml5("onActivityResult", ret);
		}
	}
}
