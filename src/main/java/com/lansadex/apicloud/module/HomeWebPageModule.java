/*
 * Serves as the home screen of an HTML5 app: the page calls in by action name, and the class opens
 * native screens, web pages, a game or another installed app, then reports results back to the
 * page. onHtml5AccessRequest is the single entry point and remembers the latest module context so
 * later results can answer that caller. Most actions need a logged-in user and a network;
 * otherwise the login screen or a toast appears instead. Background requests for version, notices
 * and redirects are matched to their replies in response() by the numeric code passed to send.
 * onCreate also handles an app passed in by the launch intent and any deep link in its data.
 */
package com.lansadex.apicloud.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.client.android.CaptureActivity;
import com.rendania.engine.TTLGame;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.component.ttq_webview.GameWebViewActivity;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.ActCenterActivity;
import com.lansadex.spmcard.activity.MyBalanceActivity;
import com.lansadex.spmcard.activity.MyIntegralActivity;
import com.lansadex.spmcard.activity.ServerStationImageBrowserActivity;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.activity.update.UpdateChecker;
import com.lansadex.spmcard.activity.game.CreditActivity;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.msg.MessageActivity;
import com.lansadex.spmcard.activity.msg.ServerStationMsgActivity;
import com.lansadex.spmcard.activity.notice.NoticeHandler;
import com.lansadex.spmcard.activity.recommend.RecommendActivity;
import com.lansadex.spmcard.activity.revenue.RevenueActivity;
import com.lansadex.spmcard.activity.scan_exchange.ExchangeRecordActivity;
import com.lansadex.spmcard.activity.setting.SettingActivity;
import com.lansadex.spmcard.activity.sign.SignActivity;
import com.lansadex.spmcard.activity.userinfo.UserInfoActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.AdvertisementRequest;
import com.lansadex.spmcard.core.request.RedirectRequest;
import com.lansadex.spmcard.core.request.VersionRequest;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.AdvertisementModel;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWebPageModule extends BaseModule {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so
	 * destroying an older home page never clears a newer one; dispatchTouchEvent reads it.
	 */
	static HomeWebPageModule instance = null;

	private NoticeHandler noticeHandler;
	/**
	 * The three request objects are kept in fields because response() later reads the result
	 * (model, version info, content) from the same object that sent the request.
	 */
	private AdvertisementRequest advertisementDataMananger;
	private VersionRequest checkVersionManager;
	private RedirectRequest redrectManager;
	/**
	 * The token-bearing address built in openWebviewPage before the redirect request; it is passed
	 * on to CreditActivity together with the resolved address.
	 */
	private String integral_store_url;
	
	public static final int INTEGRAL_STORE_LONGIN_CODE = 3;

	/**
	 * onActivityResult reports REQCODELOGIN results to the page as onLoginResult and every other
	 * request code as a plain success callback.
	 */
	public static final int REQCODENORMAL = 1;
	public static final int REQCODELOGIN = 2;
	
	/**
	 * Intent extra holding a Serializable AppInfo that openSplashAdAdvertisement hands to the
	 * notice handler.
	 */
	public static final String KEY_APP = "key_app";

	/**
	 * Overwritten on every HTML5 call, so toggleSoftInput and onActivityResult always answer the
	 * most recent caller, not necessarily the one that started the screen.
	 */
	UZModuleContext mUZModuleContext;
	
	@Override
	public void onCreate(Bundle originState) {
		isShowLoadingView = false;
		super.onCreate(originState);
		instance = this;
		// 首页在栈里即应用已启动（isStarted），推送消息才处理
		SpmCardApplication.getInstance().addActivity(this);
		// Must be created before openSplashAdAdvertisement, which calls
		// noticeHandler.handleAppClick.
		noticeHandler = new NoticeHandler(this);

		// Launch-intent app first, then any deep link from the intent data, then the silent
		// version check.
		openSplashAdAdvertisement();
		startSchemeActivity();
		checkUpdate();
	}

	public static HomeWebPageModule getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider webViewProvider,
			UZModuleContext moduleContext) {
		mUZModuleContext = moduleContext;
		// Every branch ends by returning true, including names that match nothing, in which case
		// nothing happens.
		String name = moduleContext.optString("name");
		if ("showDetailImages".equals(name)) {
			Intent intent = new Intent(this, ServerStationImageBrowserActivity.class);
			intent.putExtra("image_info", moduleContext.optString("extra"));
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else if("toggleSoftInput".equals(name)) {
			toggleSoftInput();
		} else if("dispatchTouchEvent".equals(name)) {
			dispatchTouchEvent(moduleContext);
		} else if("toLoginModule".equals(name)) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivityForResult(i, REQCODELOGIN);
			overridePendingTransition(0, 0);
		} else if("openFWZ".equals(name)) {
			Intent intent = new Intent(this, ServerStationWebPageModule.class);
			intent.putExtra("startUrl", "file:///android_asset/widget/serverStation/html/index.html");
			startActivity(intent);
			overridePendingTransition(0, 0);
			
		} else if ("openWebview".equals(name)) {
			// Offline requests show a toast and still return true, so the page gets no callback
			// and no screen opens; the same pattern repeats in the branches below.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtils.showToast(this, R.string.network_erro);
				return true;
			}
			openWebviewPage(moduleContext);
		} else if ("openActivity".equals(name)) {
			// Notices are fetched quietly, with no progress dialog and no popup, and the page gets
			// code 0000 right away rather than after the reply arrives.
			requestAdvertisementList(false, false);
			JSONObject json = new JSONObject();
			try {
				json.put("code", "0000");
				json.put("msg", "回调成功");
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendEventToHtml5(name, json);
		} else if ("toAboutModule".equals(name)) {
			Intent i = new Intent(this, SettingActivity.class);
			startActivityForResult(i, REQCODENORMAL);
			overridePendingTransition(0, 0);
		} else {
			// All names not handled above need a user; with none, the login screen opens under
			// REQCODELOGIN and the requested action is dropped, the page only hearing
			// onLoginResult later.
			User user = SpmCardApplication.getInstance().getUserInfo();
			if (user == null) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, REQCODELOGIN);
				overridePendingTransition(0, 0);
				return true;
			}

			if ("openMyPrize".equals(name)) {
				Intent i = new Intent();// 创建意图
				// The url field of extra is appended straight after index.html with no separator
				// added.
				i.putExtra("startUrl","file:///android_asset/widget/myPrize/index.html"
								+ moduleContext.optJSONObject("extra").optString("url"));
				i.setClass(this, MyPrizeWebPageModule.class);// 显式意图调用
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("openIntegralrank".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				Intent i = new Intent();
				String url = AppConfig.integralRankUrl;
				// An empty rank address is reported through the caller's error callback, with the
				// same JSON used for both of its arguments.
				if (TextUtils.isEmpty(url)) {
					JSONObject json = new JSONObject();
					try {
						json.put("error", "积分排行页面无法打开，请重新登录再尝试");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.error(json, json, true);
				} else {
					// The session token is added as the only query parameter, so the configured
					// address must not already carry a query.
					i.putExtra("startUrl", url + "?token="+ SpmCardApplication.getInstance().getToken());
					i.putExtra("key_title", getString(R.string.integarl_ranking_label));
					i.setClass(this, WebViewActivity.class);
					startActivityForResult(i, REQCODENORMAL);
					overridePendingTransition(0, 0);
				}
			} else if ("openYEY".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				} 
				Intent i = new Intent(this, YEYWebPageModule.class);
				i.putExtra("startUrl", "file:///android_asset/widget/shake/index.html");
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("openSFL".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				String id = moduleContext.optString("id");
				// With no id the welfare list opens; with id 12 the detail page opens as
				// welfareViwe.html?token=<user token>&aid=12.
				if (TextUtils.isEmpty(id)) {
					Intent i = new Intent(this, SFLWebPageModule.class);
					i.putExtra("startUrl", "file:///android_asset/widget/welfare/index.html");
					startActivityForResult(i, REQCODENORMAL);
				}else {
					String url = "file:///android_asset/widget/welfare/html/welfareViwe.html?token=" 
					+ user.getToken() + "&aid=" + id;
					Intent i = new Intent(this, SFLWebPageModule.class);
					i.putExtra("startUrl", url);
					startActivityForResult(i, REQCODENORMAL);
				}
				overridePendingTransition(0, 0);
			} else if ("openDZP".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				Intent i = new Intent(this, DZPWebPageModule.class);
				i.putExtra("startUrl", "file:///android_asset/widget/turntable/index.html");
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("openTrade".equals(name)) {
				Intent i = new Intent(this, TradeModule.class);
				i.putExtra("startUrl", "file:///android_asset/widget/turntable/index.html");
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("openGame".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				
				// An analytics event is logged before launch; the user's id, logo, token and
				// nickname go to the game as one JSON string along with the metainfo from extra.
				MobclickAgent.onEvent(this, "action_game_tree_0001");
				String metainfo = moduleContext.optJSONObject("extra").optString("metainfo");
				JSONObject jsonGameArg = new JSONObject();
				try {
					jsonGameArg.put("userId", user.getId());
					jsonGameArg.put("userLogo", user.getLogo());
					jsonGameArg.put("userToken", user.getToken());
					jsonGameArg.put("userNickName", user.getNickname());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// init is called on every launch, immediately before startGame.
				TTLGame.getInstance().init(this);
				TTLGame.getInstance().startGame(metainfo, jsonGameArg.toString(), 1);
				overridePendingTransition(0, 0);

			} else if ("openUserInfo".equals(name)) {
				Intent i = new Intent(this, UserInfoActivity.class);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);

			} else if ("openScanner".equals(name)) {
				Intent i = new Intent(this, CaptureActivity.class);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("openExchangeRecoord".equals(name)) {

				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				Intent i = new Intent(this, ExchangeRecordActivity.class);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("toSignInModule".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				Intent i = new Intent(this, SignActivity.class);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			}  else if("toNoticeModule".equals(name)) {
				requestAdvertisementList(true, true);
			} else if("toMessageModule".equals(name)) {
				Intent i = new Intent(this, MessageActivity.class);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if("toRecommendModule".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				Intent i = new Intent(this, RecommendActivity.class);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if("toDiscoverModule".equals(name)) {
				Intent i = new Intent(this, ActCenterActivity.class);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("toMyBalanceModule".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				// Balance amounts are forwarded as the strings the page sent, with no parsing.
				String total = moduleContext.optString("totalMoney");
				String free = moduleContext.optString("freeMoney");
				Intent i = new Intent(this, MyBalanceActivity.class);
				i.putExtra("balance_all", total);
				i.putExtra("balance_gift", free);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if ("toIntegralModule".equals(name)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtils.showToast(this, R.string.network_erro);
					return true;
				}
				String rk = moduleContext.optString("integral");
				Intent i = new Intent(this, MyIntegralActivity.class);
				i.putExtra("key_integral", rk);
				startActivityForResult(i, REQCODENORMAL);
				overridePendingTransition(0, 0);
			} else if("toNativeApp".equals(name)) {
				NativeAppInfo app = new NativeAppInfo();
				app.setName(moduleContext.optString("name"));
				app.setDurl(moduleContext.optString("durl"));
				app.setMaininfo(moduleContext.optString("maininfo"));
				app.setAddinfo(moduleContext.optString("addinfo"));
				app.setVer(moduleContext.optString("ver"));
				// maininfo is used as the package name and addinfo as the activity class; an empty
				// package name makes this branch do nothing.
				String pkg = app.getMaininfo();
				String cls = app.getAddinfo();
				if(!TextUtils.isEmpty(pkg)) {
					if(CommonUtils.isPackageInstalled(this, pkg)) {
						// 打开应用
						if(TextUtils.isEmpty(cls)) {
							// With no class given, the package's launcher activity is looked up;
							// if that also comes back empty, nothing opens and no toast appears.
							cls = CommonUtils.getLauncherActivity(this, pkg);
						}
						if(!TextUtils.isEmpty(cls)) {
							if(!CommonUtils.openComponent(this, pkg, cls)) {
								ToastUtils.showToast(this, R.string.start_app_failed);
							}
						}
					} else {
						if(TextUtils.isEmpty(app.getDurl())) {
							ToastUtils.showToast(this, R.string.start_app_failed);
						} else {
							// start download
							new ApkDownloader(this).startDownload(app.getDurl(), app.getName(), true);
						}
					}
				}
			} else if("toNativeMode".equals(name)) {
				// metainfo is taken as a class name inside this app's package; any exception from
				// building or starting the intent, such as an unknown class, ends in a toast.
				String module = moduleContext.optString("metainfo").trim();
				try {
					Intent intent = new Intent();  
					intent.setClassName(this, module);
					startActivity(intent);
					overridePendingTransition(0, 0);
				} catch (Exception e) {
					ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
				}
			} else if("toRevenueModel".equals(name)) {
				Intent i = new Intent(this, RevenueActivity.class);
				startActivity(i);
				overridePendingTransition(0, 0);
			} else if ("toServerStationMsgModel".equals(name)) {
				Intent i = new Intent(this, ServerStationMsgActivity.class);
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		}

		return true;
	}
	

	@Override
	public void onBackPressed() {
		// Back never closes this screen here; the page decides what to do after the keyBack event.
		sendEventToHtml5("keyBack", new JSONObject());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back is consumed here and sent to the page; all other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			sendEventToHtml5("keyBack", new JSONObject());
			handled = true;
			break;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	@Override
	protected void onPageStarted(WebViewProvider webViewProvider, String url,
			Bitmap favicon) {
		super.onPageStarted(webViewProvider, url, favicon);
	}

	@Override
	protected void onPageFinished(WebViewProvider webViewProvider, String url) {
		super.onPageFinished(webViewProvider, url);
	}

	@Override
	protected void onProgressChanged(WebViewProvider webViewProvider, int value) {
		super.onProgressChanged(webViewProvider, value);
	}

	@Override
	protected void onReceivedTitle(WebViewProvider webViewProvider, String title) {
	}

	@Override
	protected boolean shouldForbiddenAccess(String url, String sParam,
			String sInputParam) {
		// Returns true for every url and parameter.
		return true;
	}

	@Override
	protected boolean shouldOverrideUrlLoading(
			WebViewProvider webViewProvider, String url) {
		// Returns false for every url, so no navigation is intercepted here.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject json = new JSONObject();
		try {
			if (requestCode == REQCODELOGIN) {
				// On success the reply carries code 0000, the login flag and the new user's token;
				// any other result code gives 0001.
				if (resultCode == RESULT_OK) {
					json.put("code", "0000");
					json.put("msg", "登录成功");
					User user = SpmCardApplication.getInstance().getUserInfo();		 
					json.put("isLogin", SpmCardApplication.getInstance().isLoggedIn());
					json.put("token", user.getToken());
				} else {
					json.put("code", "0001");
					json.put("msg", "登录失败");
				}
			} else {
				// Every non-login request code gets the same code 0000 reply, whatever the result
				// code or returned data.
				json.put("code", "0000");
				json.put("msg", "回调成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(requestCode == REQCODELOGIN) {
			sendEventToHtml5("onLoginResult", json);
		} else {
			// With no stored context, the reply goes out as an onActivityResult event instead of a
			// callback.
			if(mUZModuleContext != null) {
				mUZModuleContext.success(json, true);
			} else {
				sendEventToHtml5("onActivityResult", json);
			}
		}
	}
	
	@Override
	protected void response(ResponseEvent responseEvent) {
		// 检查版本更新的返回
		if (responseEvent.getCode() == 6001) {
			new UpdateChecker(this).handleVersionCheck(
					checkVersionManager.getVersionInfo(), responseEvent.getType());
		}
		
		else if (responseEvent.getCode() == 15500) {
			if (responseEvent.getType() != 1001) {
				// 获取不到广告，则返回消息失败
				noticeHandler.showMessage(responseEvent.isFinished(), getString(R.string.data_exception));
				return;
			}
			AdvertisementModel data = advertisementDataMananger.getAdvertisementModel();
			if (data == null) {
				// 获取不到广告，则返回消息失败
				noticeHandler.showMessage(responseEvent.isFinished(), getString(R.string.data_exception));
				return;
			}
			// Only code 0000 shows the notice list; 0001 and any other code show the server
			// message, with isFinished passed through in every case.
			if ("0001".equals(data.getCode())) {
				noticeHandler.showMessage(responseEvent.isFinished(), data.getMsg());
			}else if("0000".equals(data.getCode())) {
				noticeHandler.showNotices(data, responseEvent.isFinished());
			} else {
				noticeHandler.showMessage(responseEvent.isFinished(), data.getMsg());
			}
		}
		else if(responseEvent.getCode() == 17000) {
			if (responseEvent.getType() != 1001) {
				ToastUtils.showToast(this, R.string.request_failed);
				return;
			}
			//任意跳转地址
			String url = redrectManager.getContent();
			if(TextUtils.isEmpty(url)) {
				ToastUtils.showToast(this, R.string.request_failed);
			} else {
				openIntegralStorePage(url);
			}
		}
	}
	
	private void openIntegralStorePage(String url) {
		Intent intent = new Intent();
		intent.setClass(this, CreditActivity.class);
		// The store screen gets fixed navigation and title colours, the resolved address and the
		// earlier token-bearing address.
		intent.putExtra("navColor", "#0acbc1");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", url);
		intent.putExtra("integral_store_url", integral_store_url);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * 检查版本更新
	 */
	private void checkUpdate() {
		// Offline start-up simply skips the check, with no toast, unlike requestAdvertisementList.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			return;
		}
		checkVersionManager = new VersionRequest(Model.GET);
		checkVersionManager.send(6001);
	}
	
	/**
	 * 请求广告数据信息
	 */
	private void requestAdvertisementList(boolean showProgress, boolean popWindow) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
			return;
		}

		// Created once and reused, so response() reads the model of the request that was actually
		// sent.
		if (advertisementDataMananger == null) {
			advertisementDataMananger = new AdvertisementRequest(Model.GET);
		}

		// 添加一个加载的DialogView
		if (showProgress) {
			// Only toNoticeModule asks for the progress dialog and the popup; openActivity passes
			// false for both.
			showProgressDialog();
		}
		// 执行接口请求获取数据
		advertisementDataMananger.send(15500, popWindow);
	}
	
	private void redectUrl(String url) {
		if(redrectManager == null) {
			redrectManager = new RedirectRequest(Model.GET);
		}
		// The redirect always shows a progress dialog while it waits for the 17000 reply.
		showProgressDialog();
		redrectManager.send(17000, url);
	}
	
	private void toggleSoftInput() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread; the page gets code 0000 after every toggle, with no check
				// that the keyboard actually changed state.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 切换输入法的显示状态
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				JSONObject json = new JSONObject();
				try {
					json.put("code", "0000");
					json.put("msg", "输入法调用成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(mUZModuleContext != null) {
					mUZModuleContext.success(json, true);
				}
			
			}
		});
	}
	
	//在页面传入的坐标处模拟一次按下事件
	private void dispatchTouchEvent(final UZModuleContext context) {
		        runOnUiThread(new Runnable() {
		        	@Override
		        	public void run() {
		        		// The page's x and y arrive as strings inside extra and are parsed to
		        		// floats; a single ACTION_DOWN with meta state 0, and no matching up
		        		// event, is sent to the current home instance.
		        		long time = SystemClock.uptimeMillis();  
		        		JSONObject extra = context.optJSONObject("extra");
		        		float x = Float.valueOf(extra.optString("x"));
		        		float y = Float.valueOf(extra.optString("y"));
		                final MotionEvent ev = MotionEvent.obtain(  
		                        time, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,   
		                    	x, y, 0);  
		                //分发TouchEvent事件  
		                if(HomeWebPageModule.instance != null) {
		                	HomeWebPageModule.instance.dispatchTouchEvent(ev); 
		                }
		                
		        	}
		        });
	}
	
	private void openWebviewPage(UZModuleContext moduleContext) {
		JSONObject extra = moduleContext.optJSONObject("extra");
		String url = extra.optString("url");
		String key_title = extra.optString("name");
		String type = extra.optString("type");
		String sid = extra.optString("sid");
		Intent intent = null;
		// Only type "3" is special: sid 4 opens the crop screen, sid 5 the points store through a
		// redirect, sid 6 the game page; every other combination opens a plain web view with the
		// given title.
		if("3".equals(type) && "4".equals(sid)) {
			intent = new Intent(this, CropCircleActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("key_title", key_title);
			startActivityForResult(intent, REQCODENORMAL);
			overridePendingTransition(0, 0);
		} else if("3".equals(type) && "5".equals(sid)) {
			// new web page
			String token = SpmCardApplication.getInstance().getToken();
			String redict_url = "";
			// With token abc the request goes to url?token=abc; with no token the url is used as
			// given, and either form is also saved for CreditActivity.
			if(!TextUtils.isEmpty(token)) {
				redict_url = url + "?token=" + token;
			} else {
				redict_url = url;
			}
			this.integral_store_url = redict_url;
			//redirect to intergral store page
			redectUrl(redict_url);
		} else if("3".equals(type) && "6".equals(sid)) {
			User user = SpmCardApplication.getInstance().getUserInfo();
			if(user == null) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, REQCODELOGIN);
				overridePendingTransition(0, 0);
			} else {
				intent = new Intent(this, GameWebViewActivity.class);
				// Token, user id, logo, os=1 and the current time in milliseconds are appended, so
				// the address differs on every launch.
				intent.putExtra("startUrl", url + "?token=" + user.getToken() 
						+ "&user=" + user.getId()
						+ "&headIcon=" + user.getLogo() 
						+ "&os=1"
						+ "&t=" + System.currentTimeMillis());
				startActivityForResult(intent, REQCODENORMAL);
				overridePendingTransition(0, 0);
			}
		} else {
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("startUrl", url);
			intent.putExtra("key_title", key_title);
			startActivityForResult(intent, REQCODENORMAL);
			overridePendingTransition(0, 0);
		}
		
	}
	
	
	 //处理启动页通过参数传入的应用信息
	private void openSplashAdAdvertisement() {
		try {
			// Any failure while reading or casting the extra is caught, so a bad extra only skips
			// this step.
			Intent it = getIntent();
			if (it == null) {
				return;
			}
			if(it.getSerializableExtra(KEY_APP) == null) {
				return;
			}
			AppInfo checkApp = (AppInfo) getIntent().getSerializableExtra(KEY_APP);
			noticeHandler.handleAppClick(checkApp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startSchemeActivity() {
		Intent it = getIntent();
		if(it != null) {
			String data = it.getDataString();
			if(!TextUtils.isEmpty(data)) {
				Uri uri = Uri.parse(data);
				// The link's authority, not its scheme, picks the target: http, https or post, and
				// any other value opens nothing.
				String scheme = uri.getAuthority();
				//支持的协议  http   post
				if("http".equals(scheme) || "https".equals(scheme)) {
					String path = uri.getPath();
					String url = "";
					if(path.startsWith("/")) {
						url = scheme +":/" + path;
					} else {
						url = scheme + "://" + path;
					}
					if(!TextUtils.isEmpty(uri.getEncodedQuery())) {
						url = url + "?" + uri.getEncodedQuery();
					}
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("startUrl", url);
					startActivityForResult(intent, REQCODENORMAL);
				} else if("post".equals(scheme)) {
					// A missing post_id is concatenated as the text null into the detail page
					// address.
					String post_id = uri.getQueryParameter("post_id");
					String url = "file:///android_asset/widget/serverStation/html/detail-con.html?postId=" + post_id;
					Intent intent = new Intent(this, ServerStationDetailModule.class);
					intent.putExtra("startUrl", url);
					startActivityForResult(intent, REQCODENORMAL);
				}
			}
		}
	}
}
