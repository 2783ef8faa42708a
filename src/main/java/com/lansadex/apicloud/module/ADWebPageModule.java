/*
 * Serves an HTML5 ad page inside a uzmap external activity. It answers the page's
 * "getAdPageParams" call with the session token, OSTYPE and the static Aid. On "startTTQApp" it
 * builds an AppInfo from the call's extra object, dispatches it and finishes. startApp routes type
 * 1 to an installed native app or an APK download, type 2 to one of three bundled web modules,
 * type 3 through handleUrl and type 4 to an activity named in metainfo. handleUrl chooses the
 * target screen from sid and may append user and device query parameters.
 */
package com.lansadex.apicloud.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ADWebPageModule extends BaseModule {
	/**
	 * Sent unchanged as the "ostype" field of the getAdPageParams reply.
	 */
	public static final String OSTYPE = "1";
	/**
	 * Static and read at request time, so the page receives whatever value was last set here by
	 * any code; it stays empty if nothing assigned it.
	 */
	public static String Aid = "";
	public final static int REQCODENORMAL = 1;//请求码
	public final static int REQCODELOGIN = 2;//请求登录
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean onHtml5AccessRequest(WebViewProvider webViewProvider, UZModuleContext moduleContext){
		
		// Bridge calls are dispatched on their "name" field; any other name falls through, sends
		// no reply and still returns true.
		String name = moduleContext.optString("name");
    	if ("getAdPageParams".equals(name)) {
    		JSONObject data = new JSONObject();
    		// A failing put is only logged, so the page then receives just the fields added before
    		// the failure.
    		try {
    			data.put("token", SpmCardApplication.getInstance().getToken());
    			data.put("ostype", OSTYPE);
    			data.put("aid", Aid);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		moduleContext.success(data, true);
    		
    	}else if ("startTTQApp".equals(name)) {
    		// extra must carry id, type and sid as decimal strings such as "3"; Integer.valueOf
    		// throws on an empty or non-numeric value before startApp runs.
    		JSONObject jobnj = moduleContext.optJSONObject("extra");
    		
    		AppInfo appInfo = new AppInfo();
			appInfo.setId(Integer.valueOf(jobnj.optString("id")));
			appInfo.setType(Integer.valueOf(jobnj.optString("type")));
			appInfo.setSid(Integer.valueOf(jobnj.optString("sid")));
			appInfo.setMetainfo(jobnj.optString("metainfo"));
    		
			startApp(appInfo);
			// Finishing right after the launch removes the ad page, so going back skips it.
			finish();
    	}

		return true;
	}
	/**
	 * A null app is ignored; a type outside 1 to 4 only shows the upgrade toast.
	 */
	private void startApp(AppInfo app) {
		if (app == null) {
			return;
		}
		switch (app.getType()) {
		case 1:
			NativeAppInfo nativeInfo = new NativeAppInfo();
			Gson gson = new Gson();
			
			try {
				// For type 1, metainfo is a JSON object mapped onto NativeAppInfo; on a syntax
				// error the fresh instance created above is kept.
				nativeInfo = gson.fromJson(app.getMetainfo(), NativeAppInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
			// maininfo carries the package name and addinfo an optional activity class inside it.
			String packname = nativeInfo.getMaininfo();
			String mainclass = nativeInfo.getAddinfo();
			
			// An empty package name does nothing at all, without any toast.
			if (!TextUtils.isEmpty(packname)) {
				if (CommonUtils.isPackageInstalled(this, packname)) {
					// Without an explicit class the launcher activity is looked up; if that is
					// empty too, nothing opens and no toast is shown.
					if (TextUtils.isEmpty(mainclass)) {
						mainclass = CommonUtils.getLauncherActivity(this, packname);
					}
					
					if (!TextUtils.isEmpty(mainclass) && !CommonUtils.openComponent(this, packname, mainclass)) {
						ToastUtils.showToast(this, "应用启动失败");
					}
				} else {
					// Not installed: with no download URL only a toast appears, otherwise the APK
					// download starts from durl under the app's name.
					if(TextUtils.isEmpty(nativeInfo.getDurl()))
						ToastUtils.showToast(this, "应用未安装");
					else
						new ApkDownloader(this).startDownload(nativeInfo.getDurl(), nativeInfo.getName(), true);
				}
			}
			break;
		case 2:
			// For type 2, metainfo is a key choosing one bundled page, each opened through its own
			// module with startUrl in android_asset/widget; any other key does nothing.
			if(app.getMetainfo().equals("shake2H5")){
				Intent intent = new Intent(this, YEYWebPageModule.class);
				intent.putExtra("startUrl", "file:///android_asset/widget/shake/index.html");
		        startActivity(intent);
			}else if(app.getMetainfo().equals("turntable")){
				Intent intent = new Intent(this, DZPWebPageModule.class);
				intent.putExtra("startUrl", "file:///android_asset/widget/turntable/index.html");
				startActivity(intent);
				
			}else if(app.getMetainfo().equals("H513179DA")){
				Intent intent = new Intent(this, SFLWebPageModule.class);
				intent.putExtra("startUrl", "file:///android_asset/widget/welfare/index.html");
				startActivity(intent);
			}

			break;
		case 3:
			handleUrl(app);
			break;
		case 4:
			// For type 4, metainfo is an activity class name in this app; if the launch throws,
			// the same upgrade toast as for unknown types is shown.
			try {
				Intent intent = new Intent();
				intent.setClassName(this, app.getMetainfo());
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
			}			
			break;
		default:
			ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
			break;
		}
	}
	/**
	 * 根据特定的URL，加入必要的参数访问
	 */
	private void handleUrl(AppInfo app){
		// user is null when nobody is logged in; every branch below then sends empty userid and
		// token.
		User user = SpmCardApplication.getInstance().getUserInfo();
		String url = null;	
		String metainfo = app.getMetainfo();
		
		// With sid above 0 a query is always appended after "?", e.g. metainfo "P", account "a",
		// token "t" gives "P?userid=a&token=t&pid=E", E being the encrypted device id; sid 0 or
		// below opens metainfo unchanged.
		if (app.getSid() > 0) {
			switch (app.getSid()) {
			case 2:
				//未登录情况
				if (user == null) {
					url = new StringBuilder(String.valueOf(metainfo)).append("?userid=").append("")
							.append("&token=").append("")
							.append("&pid=").append(EncryptUtils.encrypt(CommonUtils.getDeviceId(this)))
							.toString();
				}else{
					url = new StringBuilder(String.valueOf(metainfo)).append("?userid=").append(user.getAccount())
							.append("&token=").append(user.getToken())
							.append("&pid=").append(EncryptUtils.encrypt(CommonUtils.getDeviceId(this)))
							.toString();
				}
				
				Intent intent2 = new Intent(this, H5WebPageModule.class);
				intent2.putExtra("startUrl", url);
				startActivity(intent2);	
				break;
			case 4:
				url = new StringBuilder(String.valueOf(metainfo)).append("?userid=").append(user == null ? "" : user.getAccount())
						.append("&token=").append(user == null ? "" : user.getToken())
						.append("&pid=").append(EncryptUtils.encrypt(CommonUtils.getDeviceId(this)))
						.toString();
				// sid 4 goes to CropCircleActivity and passes the URL under "url", not the
				// "startUrl" key the web modules read.
				Intent intent4 = new Intent(this, CropCircleActivity.class);
				intent4.putExtra("url", url);
				startActivity(intent4);	
				break;
			default:
				url = new StringBuilder(String.valueOf(metainfo)).append("?userid=").append(user == null ? "" : user.getAccount())
						.append("&token=").append(user == null ? "" : user.getToken())
						.append("&pid=").append(EncryptUtils.encrypt(CommonUtils.getDeviceId(this)))
						.toString();
				Intent intent = new Intent(this, H5WebPageModule.class);
				intent.putExtra("startUrl", url);
				startActivity(intent);	
				break;
			}
			
		}else{//跳转WEB页面
			Intent intent = new Intent(this, H5WebPageModule.class);
			intent.putExtra("startUrl", metainfo);
			startActivity(intent);	
		}		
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
	protected void onProgressChanged(WebViewProvider webViewProvider, int newProgress) {
		super.onProgressChanged(webViewProvider, newProgress);
	
	}
	/**
	 * Returning false leaves every URL to the web view itself.
	 */
	@Override
	protected boolean shouldOverrideUrlLoading(WebViewProvider webViewProvider, String url) {
		return false;
	}
	@Override
	protected boolean shouldForbiddenAccess(String aboluteCoordinatePath, String relativeCoordinatePath, String url) {
		// Returns true for every path, instead of deferring to BaseModule's framework call.
		return true;
	}
	@Override
	protected void onReceivedTitle(WebViewProvider webViewProvider, String title) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base call runs first so a successful login result can reach onLogined before the
		// page is answered.
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject ret=new JSONObject();
		try {
			ret.put("msg", "回调成功!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a module context was stored, the reply goes back to that call; otherwise the page
		// gets an "onActivityResult" event.
		if(mUZModuleContext != null){
			mUZModuleContext.success(ret, true);
		}else{
			sendEventToHtml5("onActivityResult", ret);
		}
	}

}
