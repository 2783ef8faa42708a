/*
 * Points shop screen that shows a web page from the "url" extra. It can optionally recolour the
 * title bar and title text from the "navColor" and "titleColor" extras. While pages load,
 * CreditChromeClient copies each non-empty page title into the title view. The back key and the
 * back button share one rule: history first, then close. The web view is destroyed with the
 * activity.
 */
package com.lansadex.spmcard.activity.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;

/**
 * 积分商城页面：标题栏颜色取 navColor，标题文字颜色取 titleColor，WebView 加载 url
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	private TextView titleView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_page);

		String navColor = getIntent().getStringExtra("navColor");
		String titleColor = getIntent().getStringExtra("titleColor");
		String url = getIntent().getStringExtra("url");

		TextView backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.credit_title);
		// Only a non-empty colour is applied. Color.parseColor accepts forms such as "#ff6600" or
		// "#80ff6600" and throws IllegalArgumentException on anything else, which would crash
		// onCreate.
		if (!TextUtils.isEmpty(navColor)) {
			findViewById(R.id.credit_nav_bar).setBackgroundColor(Color.parseColor(navColor));
		}
		if (!TextUtils.isEmpty(titleColor)) {
			// The back button and the title share the title colour so both stay readable on the
			// chosen bar colour.
			backButton.setTextColor(Color.parseColor(titleColor));
			titleView.setTextColor(Color.parseColor(titleColor));
		}

		webView = (WebView) findViewById(R.id.credit_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The chrome client needs the activity so it can reach titleView when the page reports its
		// title.
		webView.setWebChromeClient(new CreditChromeClient(this));
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// The back button always closes the screen; unlike the back key, it ignores web history.
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key first walks back through the page history and closes only when
		// there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	/**
	 * 标题栏显示网页标题
	 */
	static final class CreditChromeClient extends WebChromeClient {
		/**
		 * Held so the client can read the activity's private titleView, which a nested class may
		 * access.
		 */
		final CreditActivity activity;

		CreditChromeClient(CreditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Empty titles are skipped, so the last non-empty title (or the layout's own text)
			// stays visible.
			if (!TextUtils.isEmpty(title)) {
				activity.titleView.setText(title);
			}
		}
	}
}
