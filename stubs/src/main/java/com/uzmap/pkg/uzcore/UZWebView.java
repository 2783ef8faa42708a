package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * Stand-in for the APICloud engine's UZWebView (not the vendor's code): here the holder of the host
 * activity and its WebView. It runs script in the page (replies go to the page function
 * uzCallback(callbackId, ret, err, delete), events to uzEvent(name, extra)), creates the native
 * modules the page requires (module name = the UZModule class name, one instance per window) and
 * hands an activity result back to the module that asked for it.
 */
public class UZWebView {

	private final Activity mActivity;
	private WebView mWebView;
	private final Map<String, UZModule> mModules = new HashMap<String, UZModule>();
	private UZModule mResultModule;
	private int mResultRequestCode;

	public UZWebView(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	public Context getContext() {
		return mActivity;
	}

	/** Runs the script in the page on the UI thread; does nothing once the window is destroyed. */
	public void execScript(final String script) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView != null) {
					mWebView.evaluateJavascript(script, null);
				}
			}
		});
	}

	public void reply(String callbackId, JSONObject ret, JSONObject err, boolean delete) {
		execScript("window.uzCallback && uzCallback(" + quote(callbackId) + "," + ret + "," + err + "," + delete + ")");
	}

	public void sendEvent(String name, JSONObject extra) {
		execScript("window.uzEvent && uzEvent(" + quote(name) + "," + extra + ")");
	}

	/** Calls jsmethod_<method> of the module; false if there is no such module or method. */
	public boolean callModule(String module, String method, UZModuleContext moduleContext) {
		UZModule instance = mModules.get(module);
		if (instance == null) {
			try {
				instance = (UZModule) Class.forName(module).getConstructor(UZWebView.class).newInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			mModules.put(module, instance);
		}
		return instance.callJsMethod(method, moduleContext);
	}

	public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
		mResultModule = module;
		mResultRequestCode = requestCode;
		mActivity.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UZModule module = mResultModule;
		if (module != null && requestCode == mResultRequestCode) {
			mResultModule = null;
			module.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void destroy() {
		for (UZModule module : mModules.values()) {
			module.clean();
		}
		mModules.clear();
		mResultModule = null;
		mWebView = null;
	}

	private static String quote(String text) {
		return text == null ? "null" : JSONObject.quote(text);
	}
}
