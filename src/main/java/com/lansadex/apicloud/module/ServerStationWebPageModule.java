/*
 * Acts as the main web page's bridge to native screens: each access request is matched on its
 * "name" value and turned into an activity launch, mostly for a result. Four names (init,
 * toLoginModule, toMianPage, openWebview) work without a user; every other name first requires a
 * signed-in user and otherwise opens login. The last provider and request context are kept so the
 * back key can ask the page to close a window or the app, and so returned screens can answer the
 * latest request. Login results come back as an "onLoginResult" event, and other results as a
 * success on the stored context.
 */
package com.lansadex.apicloud.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.zxing.client.android.CaptureActivity;
import com.lansadex.spmcard.activity.ActCenterActivity;
import com.lansadex.spmcard.activity.MyBalanceActivity;
import com.lansadex.spmcard.activity.MyIntegralActivity;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.menu.SlideMenuActivity;
import com.lansadex.spmcard.activity.msg.MessageActivity;
import com.lansadex.spmcard.activity.recommend.RecommendActivity;
import com.lansadex.spmcard.activity.sign.SignActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.User;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStationWebPageModule extends BaseModule {

	private UZModuleContext mUZModuleContext;
	private WebViewProvider mProvider;

	/**
	 * Request code for ordinary screens; onActivityResult answers these with a generic success.
	 */
	public static final int REQCODENORMAL = 1;
	/**
	 * Request code for the login screen; onActivityResult turns it into an "onLoginResult" event
	 * carrying the login state.
	 */
	public static final int REQCODELOGIN = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider provider,
			UZModuleContext moduleContext) {
		// Both are overwritten on every request, so replies and back-key events refer to the
		// newest page and request.
		mProvider = provider;
		mUZModuleContext = moduleContext;
		String operName = moduleContext.optString("name");
		if ("init".equals(operName)) {
			// nothing to do on init
		} else if ("toLoginModule".equals(operName)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, REQCODELOGIN);
		} else if ("toMianPage".equals(operName)) {
			JSONObject param = moduleContext.optJSONObject("extra");
			// A missing "extra" throws here before anything opens.
			String startUrl = param.optString("url");
			Intent intent = new Intent(this, HomeWebPageModule.class);
			intent.putExtra("startUrl", startUrl);
			startActivity(intent);
		} else if ("openWebview".equals(operName)) {
			// Unlike toMianPage, the URL is read from the top-level "url" key, not from "extra".
			String urlParam = moduleContext.optString("url");
			Intent intent = new Intent(this, H5WebPageModule.class);
			intent.putExtra("startUrl", urlParam);
			startActivityForResult(intent, REQCODENORMAL);
		} else {
			// Any unrecognised name also lands here. With no user it opens login; with a user it
			// matches none of the branches below and does nothing.
			User user = SpmCardApplication.getInstance().getUserInfo(); 
			if (user == null){
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQCODELOGIN);
			
			} else {
				if ("openMyPrize".equals(operName)) {
					Intent intent = new Intent();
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
						String token = SpmCardApplication.getInstance().getToken();
						// The token is appended as the only query parameter; for example, a base
						// of "prize" and a token of "abc" give "prize?token=abc".
						url = url + "?token=" + token;
						intent.setClass(this, H5WebPageModule.class);
						intent.putExtra("startUrl", url);
						startActivityForResult(intent, REQCODENORMAL);
					}
				}else if ("openAD".equals(operName)) {
					Intent intent = new Intent(this, ADWebPageModule.class);
					intent.putExtra("startUrl",  "file:///android_asset/widget/advertisement/index.html");
					startActivityForResult(intent, REQCODENORMAL);
				}else if ("openYEY".equals(operName)) {
					Intent intent = new Intent(this, YEYWebPageModule.class);
					intent.putExtra("startUrl",  "file:///android_asset/widget/shake/index.html");
					startActivityForResult(intent, REQCODENORMAL);
				}  else if ("openSFL".equals(operName)){
					
					String id = moduleContext.optString("id");
					
					// An empty id opens the welfare list. A given id opens a single welfare page
					// with the token and id in the query; for example, id "12" ends the URL with
					// "&aid=12".
					if(TextUtils.isEmpty(id)){
						Intent intent = new Intent(this, SFLWebPageModule.class);
						intent.putExtra("startUrl",  "file:///android_asset/widget/welfare/index.html");
						startActivityForResult(intent, REQCODENORMAL);
					}else{
						
						String params = "file:///android_asset/widget/welfare/html/welfareViwe.html?token="+ user.getToken()+"&aid="+id;
						Intent intent = new Intent(this, SFLWebPageModule.class);
						intent.putExtra("startUrl",  params);
						startActivityForResult(intent, REQCODENORMAL);
					}
				
				} else if ("openDZP".equals(operName)){
					Intent intent = new Intent(this, DZPWebPageModule.class);
					intent.putExtra("startUrl",  "file:///android_asset/widget/turntable/index.html");
					startActivityForResult(intent, REQCODENORMAL);
				} else if("openUserInfo".equals(operName)){
					Intent intent = new Intent(this, SlideMenuActivity.class);
				 	startActivityForResult(intent, REQCODENORMAL);
				}else if("openScanner".equals(operName)){
					Intent intent = new Intent(this,CaptureActivity.class);
					startActivityForResult(intent, REQCODENORMAL);
				}else if("toSignInModule".equals(operName)){
					Intent intent = new Intent(this,SignActivity.class);
					startActivityForResult(intent, REQCODENORMAL);
				}else if("toMessageModule".equals(operName)){
					Intent intent = new Intent(this,MessageActivity.class);
					startActivityForResult(intent, REQCODENORMAL);
				}else if("toRecommendModule".equals(operName)){
					Intent intent = new Intent(this,RecommendActivity.class);
					startActivityForResult(intent, REQCODENORMAL);
				}else if("toDiscoverModule".equals(operName)){
					Intent intent = new Intent(this,ActCenterActivity.class);
					startActivityForResult(intent, REQCODENORMAL);
				}else if("toMyBalanceModule".equals(operName)){
					// Both balances are passed on as the strings the page sent, with no parsing.
					String balanceAll = moduleContext.optString("totalMoney");
					String balanceGift = moduleContext.optString("freeMoney");
					Intent intent = new Intent(this,MyBalanceActivity.class);
					intent.putExtra("balance_all", balanceAll);
					intent.putExtra("balance_gift", balanceGift);
					startActivityForResult(intent, REQCODENORMAL);
				}else if("toIntegralModule".equals(operName)){
					Intent intent = new Intent(this,MyIntegralActivity.class);
					intent.putExtra("key_integral", moduleContext.optString("integral"));
					startActivityForResult(intent, REQCODENORMAL);
				}else if("toNativeApp".equals(operName)){
					NativeAppInfo app = new NativeAppInfo();
					String name = moduleContext.optString("name");
					String durl = moduleContext.optString("durl");
					String maininfo = moduleContext.optString("maininfo");
					String addinfo = moduleContext.optString("addinfo");
					String ver = moduleContext.optString("ver");
					app.setName(name);
					app.setDurl(durl);
					app.setMaininfo(maininfo);
					app.setAddinfo(addinfo);
					app.setVer(ver);

					String ainfo = app.getMaininfo();
					String binfo = app.getAddinfo();
					// The package name in maininfo is required; without it nothing happens. If the
					// package is not installed, the app is downloaded from durl when one is given,
					// otherwise a toast is shown. If it is installed, addinfo names the component,
					// or the package's launcher activity is used in its place, and a failed open
					// shows a toast.
					if (!TextUtils.isEmpty(ainfo)) {
						if (!CommonUtils.isPackageInstalled(this, ainfo)) {
							String url1 = app.getDurl();
							if (TextUtils.isEmpty(url1)) {
								ToastUtils.showToast(this, "应用未安装");
							} else {
								ApkDownloader downloader = new ApkDownloader(this);
								downloader.startDownload(url1, app.getName(), true);
							}
						} else {
							if (TextUtils.isEmpty(binfo)) {
								binfo = CommonUtils.getLauncherActivity(this, ainfo);
							}
							if (!TextUtils.isEmpty(binfo)) {
								boolean flag = CommonUtils.openComponent(this, ainfo, binfo);
								if (!flag) {
									ToastUtils.showToast(this, "应用启动失败");
								}
							}
						}
					}
				}else if("toNativeMode".equals(operName)){
					String metainfo = moduleContext.optString("metainfo");
					
					// Trimming removes surrounding spaces from the page-supplied class name before
					// it is resolved.
					String _metainfo = metainfo.trim();
					try{
					Intent i = new Intent();					
					// With this as the context, the class is looked up in this app's package; an
					// unknown name makes startActivity throw, and the catch turns that into an
					// upgrade toast.
					i.setClassName(this, _metainfo);
					this.startActivity(i); 
					}catch(Exception e){
						ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onPageStarted(WebViewProvider provider, String url,
			Bitmap favicon) {
		super.onPageStarted(provider, url, favicon);
	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider provider,
			String url) {
		return false;
	}

	@Override
	protected void onPageFinished(WebViewProvider provider, String url) {
		super.onPageFinished(provider, url);
	}
	
	@Override
	public void onBackPressed() {
		// Back presses are handed to the page as a "keyBack" event with an empty object instead of
		// closing the activity.
		sendEventToHtml5("keyBack", new JSONObject());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Before any request has arrived, the back key is still consumed but nothing is sent.
			// The "root" window asks the page to close the app; any other window asks it to close
			// itself.
			if (mProvider != null) {
				if (mProvider.getWinName().equals("root")) {
					sendEventToHtml5("closeApp", null);
				} else {
					sendEventToHtml5("closeWin", null);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onProgressChanged(WebViewProvider provider, int newProgress) {
	}

	@Override
	protected void onReceivedTitle(WebViewProvider provider, String title) {
	}

	@Override
	protected boolean shouldForbiddenAccess(String url, String rule, String desc) {
		return true;
	}

	/**
	 * Stores the context and shows a toast with the request name and its "extra" payload.
	 */
	private void defaultHandleHtml5AccessRequest(UZModuleContext moduleContext) {
		mUZModuleContext = moduleContext;
		ToastUtils.showToast(
						this,
						"收到来自Html5页面的操作请求，访问的名称标识为：\n["
								+ moduleContext.optString("name") + "]"
								+ "\n传入的参数为：\n["
								+ moduleContext.optObject("extra") + "]"
								+ "\n\n是否处理？\n");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject ret = new JSONObject();
		try {
			// Only RESULT_OK counts as a login: it reports code "0000", the current login flag and
			// the user's token. Any other result reports code "0001".
			if (requestCode == REQCODELOGIN) {
				if (resultCode == Activity.RESULT_OK) {
					ret.put("code", "0000");
					ret.put("msg", "登录成功");
					User _user = SpmCardApplication.getInstance().getUserInfo();
					ret.put("isLogin", SpmCardApplication.getInstance().isLoggedIn());
					ret.put("token", _user.getToken());
				} else {
					ret.put("code", "0001");
					ret.put("msg", "登录失败");
				}
			} else {
				ret.put("code", "0000");
				ret.put("msg", "回调成功");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Login results always go out as an event, even when a context is held, so the page must
		// listen for "onLoginResult".
		if (requestCode == REQCODELOGIN) {
			sendEventToHtml5("onLoginResult", ret);
		} else if (mUZModuleContext != null) {
			mUZModuleContext.success(ret, true);
		} else {
			sendEventToHtml5("onActivityResult", ret);
		}
	}

}
