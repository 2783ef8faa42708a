/*
 * Hosts the web page in BaseModule and serves its requests for user data and navigation. onCreate
 * reads "aid" and "atype" from the launch intent once; getYEYParams later returns them together
 * with the logged-in user's fields. Every request first requires a logged-in user and is rejected
 * with an error object otherwise. Other request names open the recommend screen or a local prize
 * page, and any returning activity triggers a fixed message back to the page.
 */
package com.lansadex.apicloud.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lansadex.spmcard.activity.recommend.RecommendActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云e元模块
 */
public class YEYWebPageModule extends BaseModule {
	/**
	 * Request code used when opening the recommend screen.
	 */
	public static final int REQCODENORMAL = 1;
	private UZModuleContext mUZModuleContext;
	/**
	 * Launch parameter kept for getYEYParams; "" when absent.
	 */
	private String aid = "";
	private String atype = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if(i!=null){
			// apicloud 页面初始化参数获取
			aid = i.getStringExtra("aid");
			// Blanked in the intent after reading, so later reads of the same intent get ""
			// instead of the original value.
			i.putExtra("aid","");
			// getStringExtra returns null for a missing extra; it is replaced with "" so the JSON
			// gets a string.
			if(aid==null){
				aid = "";
			}
			// apicloud 页面初始化参数获取
			atype = i.getStringExtra("atype");
			i.putExtra("atype","");
			if(atype==null){
				atype = "";
			}
		}
	}

	@Override
	protected void onProgressChanged(WebViewProvider view, int newProgress) {}

	@Override
	protected void onReceivedTitle(WebViewProvider view, String title) {}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider view, UZModuleContext moduleContext) {
		User user = SpmCardApplication.getInstance().getUserInfo();
		// With no user, every request name is refused, and the same object is passed as both error
		// arguments.
		if(user == null){
			JSONObject ret = new JSONObject();
			try {
				ret.put("error", "用户未登录");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, ret, true);
			return true;
		}
		
		String name = moduleContext.optString("name");
		// Returns the user fields plus the aid and atype captured in onCreate.
		if("getYEYParams".equals(name)){
			JSONObject json = new JSONObject();
			try{
				json.put("account", user.getAccount());
				json.put("token", user.getToken());
				json.put("timeout", user.getTimeout());
				json.put("id", user.getId());
				json.put("nickname", user.getNickname());
				json.put("logo", user.getLogo());
				json.put("phone", user.getPhone());
				json.put("atype", atype);
				json.put("aid", aid); //apicloud aid
			} catch (Exception e) {
				e.printStackTrace();
			}	
			moduleContext.success(json,true);
		}else if ("toRecommendModule".equals(name)) {
			Intent i = new Intent(this, RecommendActivity.class);
			startActivityForResult(i, REQCODENORMAL);
			// Zero animations make the recommend screen appear without a transition.
			overridePendingTransition(0, 0);
		}else if("openMyPrize".equals(name)){ // 我的奖品
			Intent i = new Intent();
			// The "url" value of the "extra" argument is appended to the local page path, for
			// example "?id=5" gives ".../myPrize/index.html?id=5".
			i.putExtra("startUrl", "file:///android_asset/widget/myPrize/index.html"+
								moduleContext.optJSONObject("extra").optString("url"));
			i.setClass(this, MyPrizeWebPageModule.class);
			// Request code 7002; its return is handled in onActivityResult like any other.
			startActivityForResult(i, 7002);
		}
		
		// Every request name counts as handled, including names with no branch.
		return true;
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider view, String url) {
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
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, so returning from either screen sends the same
		// message.
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject ret = new JSONObject();
		try {
			ret.put("msg", "回调成功!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reads the field declared in this class; when it is null the message goes out as the
		// "onActivityResult" event.
		if(mUZModuleContext != null) {
			mUZModuleContext.success(ret, true);
		}else {
			sendEventToHtml5("onActivityResult", ret);
		}
	}
}
