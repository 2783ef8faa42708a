/*
 * Shows a game page, whose URL comes from the intent extras, in a WebView. An error layer with
 * retry and return buttons takes the page's place when loading fails. onCreate reads the URL and
 * cache mode, finds the layout and views by resource name, and starts loading. The WebViewClient
 * callbacks then switch between page and error layer through _displayWebView. After the second
 * finished page load, if the engine library is still absent, the remote zip is downloaded into the
 * app's ttl folder and unpacked by _unzip. Page scripts can close the activity or switch screens
 * through the jsOperation bridge.
 */
package com.rendania.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rendania.engine.core._log;
import com.rendania.engine.core._ttlCoreGame;
import com.rendania.engine.core._ttlFileDownloader;
import com.rendania.engine.core._ttlFileDownloaderCallback;
import com.rendania.engine.core.utils._ttlUnZip;

@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale", "HandlerLeak" }) 
public class TTLWebViewActivity extends Activity {
	/*webview 视图控件 */
	WebView mWebView = null;
	/* 游戏加载网页错误时显示的界面*/
	private FrameLayout mFrameLayoutError = null;
	/* webview 加载失败时的重试按钮*/
	private ImageButton mBtnErrorRetry = null;
	/* webview 加载失败时的返回按钮*/
	private ImageButton mBtnErrorReturn = null;
	// This counter is static, so it belongs to the class rather than to one activity. onCreate
	// resets it to zero for each new activity.
	static int mLoadedTime = 0;
	private int mWebViewCacheMode = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString(TTLGlobalDefine.KEY_GAME_CONFIG_H5_URL);
		_log.d("game url = " + url);
		// When the extra is missing, the cache mode falls back to LOAD_CACHE_ELSE_NETWORK, which
		// uses cached content before the network.
		mWebViewCacheMode = bundle.getInt(TTLGlobalDefine.KEY_GAME_CONFIG_WEBVIEW_CACHE_MODE, WebSettings.LOAD_CACHE_ELSE_NETWORK);
		_log.d("webview load mode = " + mWebViewCacheMode);

		// Layout and view ids are looked up by name at runtime. A name missing from the app's
		// resources gives id 0, so findViewById returns null and the null checks below skip that
		// view.
		int resId = getResources().getIdentifier("ttl_activity_webview", "layout", getPackageName());
		setContentView(resId);

		/* 初始化游戏视图*/
		resId = getResources().getIdentifier("ttlWebView", "id", getPackageName());
		mWebView = (WebView) findViewById(resId);
		if (mWebView != null) {
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			if (url != null) {
				// This runs before the error layer is looked up, so the _displayWebView call
				// inside startGame can only show the WebView. The call at the end of onCreate
				// covers both views.
				startGame(url);
			}
		}
		
		/* 错误提示视图*/
		resId = getResources().getIdentifier("framelayoutError", "id", getPackageName());
		mFrameLayoutError = (FrameLayout) findViewById(resId);
		if (mFrameLayoutError != null) {
			mFrameLayoutError.setVisibility(View.INVISIBLE);
			mFrameLayoutError.setBackgroundColor(0xFF508535);
		}
		
		/* 加载失败或者加载超时时，重试按钮*/
		resId = getResources().getIdentifier("btnErrorRetry", "id", getPackageName());
		mBtnErrorRetry = (ImageButton) findViewById(resId);
		if (mBtnErrorRetry != null) {
			mBtnErrorRetry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {  
					if (mWebView != null) {
						// Reloading fires onPageStarted again, which hides the error layer and
						// shows the page.
						mWebView.reload();
					}
				}
			});
			mBtnErrorRetry.getBackground().setAlpha(0);
		}
		
		/* 加载失败或者加载超时时，返回按钮*/
		resId = getResources().getIdentifier("btnErrorReturn", "id", getPackageName());
		mBtnErrorReturn = (ImageButton) findViewById(resId);
		if (mBtnErrorReturn != null) {
			mBtnErrorReturn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {  
					finish();
				}
			});
			mBtnErrorReturn.getBackground().setAlpha(0);
		}
		
		mLoadedTime = 0;
		_displayWebView(true);
	}
	
	protected void onDestroy() {  
		super.onDestroy();
		
		_log.d("file downloader uninit");
		// Stops the downloader that onPageFinished may have started with this activity as its
		// context.
		_ttlFileDownloader.getInstance().uninit();
		
		if (mWebView != null) {
			try
			{
				mWebView.setVisibility(View.GONE);
				mWebView.removeAllViews();
				_log.d("web view destroy");
				mWebView.destroy();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			mWebView = null;
		}
		
		_log.d("finish");
		finish();
	}

	public void startGame(String gameUrl) {
		_displayWebView(true);

		if (mWebView == null)
			return;
		_log.d("load url " + gameUrl);
		mWebView.loadUrl(gameUrl);
		WebSettings websettings = mWebView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setCacheMode(mWebViewCacheMode);
		websettings.setDomStorageEnabled(true);
		websettings.setUseWideViewPort(true); //扩大比例的缩放

		// Page scripts reach the bridge as a global object named WebView. Only methods marked
		// @JavascriptInterface can be called from them.
		mWebView.addJavascriptInterface(new jsOperation(this, this), "WebView");
		mWebView.setWebViewClient(new WebViewClient() {
			// 在当前Webview中打开页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation, links included, is loaded inside this same WebView and never
				// handed to another app.
				view.loadUrl(url);
				return true;
			}

			// 页面加载错误
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error hides the page and shows the error layer with its retry and
				// return buttons.
				_displayWebView(false);
			}

			// 页面开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				_log.d("onPageStarted");
				_displayWebView(true);
			}

			// 页面加载结束
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				_log.d("onPageFinished");
				// A download is started only while the engine library is absent; once it is
				// present, the counter stops changing. For example, the first finished load sets
				// mLoadedTime to 1 and does nothing, and the second sets it to 2 and starts a
				// download. Every later finished load while the library is still absent starts the
				// download again.
				if (!_ttlCoreGame.getInstance().isTTLEngineSOExisted(TTLWebViewActivity.this)) {
					mLoadedTime++;
					if (mLoadedTime >= 2) {
						_log.d("start download");
						// The download goes into filesDir/ttl, which has the same folder name as
						// TTL_ENGINE_ROOT_PATH.
						_ttlFileDownloader.getInstance().init(TTLWebViewActivity.this, getFilesDir().getAbsolutePath() + "/ttl");
						String url1 = TTLGame.getInstance().getGameConfig().getRemoteDataZipURL();
						_ttlFileDownloader.getInstance().start(url1, "remoteData.zip", new _ttlFileDownloaderCallback() {

							@Override
							public void onDownloading(float progress, long duration){
								_log.d(String.format("[ttlFileDownloader] %.02f, %ds", progress, duration));
							}

							@Override
							public void onDownloadSuccess(String fullPath){
								if (TTLGame.getInstance().isDebugEnabled()) {
									Toast t = Toast.makeText(TTLWebViewActivity.this, "远程SO库下载成功", Toast.LENGTH_SHORT);
									t.show();
								}
								_log.w("远程SO库下载成功");
								// The full path reported by the downloader is passed to _unzip,
								// which unpacks it in place.
								_unzip(fullPath);
							}

							@Override
							public void onDownloadFail(String fullPath) {
								if (TTLGame.getInstance().isDebugEnabled()) {
									Toast t = Toast.makeText(TTLWebViewActivity.this, "远程SO库下载失败", Toast.LENGTH_SHORT);
									t.show();
								}
								_log.w("远程SO库下载失败");
							}
						});
					}

				}
			}

			// 证书错误时拒绝加载
			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				_log.w("重写此方法可以让webview处理https请求");

				// Any certificate error cancels the request, so pages with such errors are never
				// shown.
				handler.cancel();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				_log.d("[on progress] " + newProgress);
			}
		});
	}
	
	// Bridge object handed to page scripts. Both fields receive the same activity from startGame.
	class jsOperation {
		Activity mActivity;
		final TTLWebViewActivity activity;
		
		public jsOperation(TTLWebViewActivity act, Activity activity) {
			this.activity = act;
			this.mActivity = activity;
		}
		
		@JavascriptInterface
		public void exit() {
			activity._processExit();
		}

		@JavascriptInterface
		public void switchToRecommendActivity() {
			TTLGame.getInstance().switchToRecommendActivity(activity);
		}
		
	}
	
	final void _processExit() {
		this.finish();
	}
	
	// 返回键退出游戏界面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key always closes the activity and returns false. All other keys keep their
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			_processExit();
			_log.w("ttlWebViewActivity press BACK key");
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	final void _unzip(String fullPath) {
		
		String dir = _getFileDir(fullPath);
		String name = _getFileName(fullPath);
		
		if (name == null) {
			_log.e("CAN NOT GET FILE NAME FOR " + fullPath);
			return;
		}
		
		// The extension is the text after the last dot. With no dot, lastIndexOf returns -1 and
		// the whole name is used. For example, ".../files/ttl/remoteData.zip" gives dir
		// ".../files/ttl", name "remoteData.zip" and extension "zip".
		String extension = name.substring(name.lastIndexOf(".") + 1,
				name.length());
	    _log.d(String.format("dir=%s,file name=%s", dir, name));
		if (extension.equals("zip")) {
			_ttlUnZip unzip = new _ttlUnZip(fullPath);
			// getStaus reports whether extraction succeeded. The result is only logged, plus a
			// toast in debug mode.
			if (unzip != null && unzip.getStaus()) {
				_log.d("unzip success");
				if (TTLGame.getInstance().isDebugEnabled()) {
					Toast t = Toast.makeText(this, "解压缩成功", Toast.LENGTH_SHORT);
					t.show();
				}
			} else {
				_log.e("unzip fail");
			}

		}else {
			_log.d("It is not zip file");
		}
	}

	// 获取文件路径
	private String _getFileDir(String fileName) {
		// Returns everything before the last slash: "a/b.zip" gives "a", "/b.zip" gives an empty
		// string, and a path with no slash gives null.
		int lastPosition = fileName.lastIndexOf("/");
		if (lastPosition != -1)
			return fileName.substring(0, lastPosition);
		else
			return null;
	}

	// 获取文件名
	private String _getFileName(String fileName) {
		// Returns everything after the last slash: "a/b.zip" gives "b.zip", "a/" gives an empty
		// string, and a path with no slash gives null, which _unzip treats as an error.
		int lastPosition = fileName.lastIndexOf("/");
		int length = fileName.length();
		if (lastPosition != -1 && length != -1)
			return fileName.substring(lastPosition + 1, length);
		else
			return null;
	}
	
	// Keeps the page and the error layer mutually exclusive: true shows the page and hides the
	// error layer, false does the reverse. Views that were not found are skipped.
	final void _displayWebView(boolean display) {
		if (display) {
			if (mWebView != null) {
				mWebView.setVisibility(View.VISIBLE);
			}
			if (mFrameLayoutError != null) {
				mFrameLayoutError.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mWebView != null) {
				mWebView.setVisibility(View.INVISIBLE);
			}
			if (mFrameLayoutError != null) {
				mFrameLayoutError.setVisibility(View.VISIBLE);
			}
		}
	}
}
