package io.dcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * Stand-in for the DCloud HTML5+ engine's web view screen (not the vendor's code): shows the page
 * of the "url" extra in a WebView. The page calls plug-ins through the JS object "plusHost":
 *   exec(feature, action, argsJson)     -> StandardFeature.<action>(IWebview, JSONArray), async
 *   execSync(feature, action, argsJson) -> IFeature.execute(...), returns its text
 * where feature is the plug-in's class name. exec(...) is the same entry for native callers.
 */
public class SDK_WebView extends Activity {

	private static final Map<String, IFeature> sFeatures = new HashMap<String, IFeature>();

	private WebView mWebView;
	private final IWebview mIWebview = new IWebview() {
		@Override
		public Activity getActivity() {
			return SDK_WebView.this;
		}

		@Override
		public Context getContext() {
			return SDK_WebView.this;
		}

		@Override
		public void evalJS(final String script) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mWebView != null) {
						mWebView.evaluateJavascript(script, null);
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new Bridge(), "plusHost");
		setContentView(mWebView);
		String url = getStartUrl();
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	protected String getStartUrl() {
		return getIntent().getStringExtra("url");
	}

	/** Calls <action>(IWebview, args) of the plug-in class; false if there is none. */
	public boolean exec(String feature, String action, JSONArray args) {
		return StandardFeature.exec(mIWebview, feature, action, args);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StandardFeature.dispatchActivityResult(mIWebview, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	class Bridge {
		@JavascriptInterface
		public void exec(final String feature, final String action, final String argsJson) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						SDK_WebView.this.exec(feature, action, new JSONArray(argsJson));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public String execSync(String feature, String action, String argsJson) {
			try {
				IFeature instance;
				synchronized (sFeatures) {
					instance = sFeatures.get(feature);
					if (instance == null) {
						instance = (IFeature) Class.forName(feature).getConstructor().newInstance();
						instance.init(null, feature);
						sFeatures.put(feature, instance);
					}
				}
				JSONArray array = new JSONArray(argsJson);
				String[] args = new String[array.length()];
				for (int i = 0; i < args.length; i++) {
					args[i] = array.optString(i);
				}
				return instance.execute(mIWebview, action, args);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
