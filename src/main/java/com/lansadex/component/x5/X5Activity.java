/*
 * Shows a web page in the X5 WebView, loading the URL passed in the "url" extra. It forwards
 * resume, pause and destroy to the web view and uses the back key for page history before closing.
 */
package com.lansadex.component.x5;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5内核网页：加载 extra "url"，返回键先在网页内后退
 */
public class X5Activity extends BaseActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_webview_page);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are switched on so script-driven pages that keep state in
		// localStorage work.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// A default WebViewClient keeps link clicks inside this view instead of handing them to an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming and pausing the web view with the activity restarts and stops its timers and
		// media along with the screen.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; only when there is none does the key close
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is destroyed after the activity's own teardown and is not used afterwards.
		webView.destroy();
	}
}
