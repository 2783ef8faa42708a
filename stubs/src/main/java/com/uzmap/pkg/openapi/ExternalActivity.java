package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/*
 * Stand-in for the APICloud engine's ExternalActivity (not the vendor's code): the host of one H5
 * window. onCreate sets a WebView as the content and loads the "startUrl" extra (default: the
 * widget's home page), and the page's start / progress / finish / title reach the protected
 * callbacks. The page talks to the host through the JS object "uzEngine":
 *   accessNative(json, callbackId)            -> onHtml5AccessRequest with the whole JSON object
 *   require(module, method, json, callbackId) -> jsmethod_<method> of the module (its class name)
 *   closeWin()                                -> finish()
 * accessNative(JSONObject) and callModule(...) are the same entries for native callers.
 */
public class ExternalActivity extends Activity {

	private static final String DEFAULT_URL = "file:///android_asset/widget/index.html";

	private final WebViewProvider mProvider = new WebViewProvider();
	private WebView mWebView;
	private UZWebView mUZWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		mUZWebView = new UZWebView(this, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ExternalActivity.this.onPageStarted(mProvider, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ExternalActivity.this.onPageFinished(mProvider, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return ExternalActivity.this.shouldOverrideUrlLoading(mProvider, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				ExternalActivity.this.onProgressChanged(mProvider, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				ExternalActivity.this.onReceivedTitle(mProvider, title);
			}
		});
		mWebView.addJavascriptInterface(new Bridge(), "uzEngine");
		setContentView(mWebView);
		String url = getIntent().getStringExtra("startUrl");
		mWebView.loadUrl(url != null ? url : DEFAULT_URL);
	}

	/** Delivers an H5 access request (keys "name", "extra", ...) to onHtml5AccessRequest. */
	public boolean accessNative(JSONObject request) {
		return onHtml5AccessRequest(mProvider, new UZModuleContext(request.toString(), mUZWebView));
	}

	/** Calls jsmethod_<method>(params) of the module named by its class name. */
	public boolean callModule(String module, String method, JSONObject params) {
		return mUZWebView.callModule(module, method, new UZModuleContext(params.toString(), mUZWebView));
	}

	/** Sends the event to the page (extra may be null); nothing once the window is destroyed. */
	public void sendEventToHtml5(String name, JSONObject extra) {
		if (mUZWebView != null) {
			mUZWebView.sendEvent(name, extra);
		}
	}

	protected boolean onHtml5AccessRequest(WebViewProvider webViewProvider, UZModuleContext moduleContext) {
		return false;
	}

	protected void onPageStarted(WebViewProvider webViewProvider, String url, Bitmap favicon) {
	}

	protected void onPageFinished(WebViewProvider webViewProvider, String url) {
	}

	protected void onProgressChanged(WebViewProvider webViewProvider, int newProgress) {
	}

	protected boolean shouldOverrideUrlLoading(WebViewProvider webViewProvider, String url) {
		return false;
	}

	protected boolean shouldForbiddenAccess(String host, String path, String url) {
		return false;
	}

	protected void onReceivedTitle(WebViewProvider webViewProvider, String title) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mUZWebView != null) {
			mUZWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUZWebView != null) {
			mUZWebView.destroy();
		}
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	class Bridge {
		@JavascriptInterface
		public void accessNative(final String json, final String callbackId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onHtml5AccessRequest(mProvider, new UZModuleContext(json, mUZWebView, callbackId));
				}
			});
		}

		@JavascriptInterface
		public void require(final String module, final String method, final String json, final String callbackId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUZWebView.callModule(module, method, new UZModuleContext(json, mUZWebView, callbackId));
				}
			});
		}

		@JavascriptInterface
		public void closeWin() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}
}
