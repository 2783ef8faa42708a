/*
 * Hosts a web page named by the launching intent's "startUrl" extra, gives its scripts a small
 * native bridge, and answers the page's file inputs from a gallery or the camera. A file input
 * arrives through the chrome client's openFileChooser, which stores the callback in mUploadMessage
 * and opens a two-option dialog. onClick then launches the chosen picker, and onActivityResult
 * hands the chosen Uri, or null, back to that callback and clears it. A load error records the
 * failing URL and starts ErrorPageActivity; the id it returns decides in reload whether to retry
 * or finish.
 */
package com.lansadex.component.ttq_webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.imageutils.ImageUtils;
import com.lansadex.spmcard.dialog.ConfirmDialog;
import com.lansadex.spmcard.util.NetworkUtil;

import java.io.File;
import java.io.IOException;

public class GameWebViewActivity extends BaseActivity implements View.OnClickListener {

	// ///////////////////////////// Field
	// ////////////////////////////////////////////

	private static final int IMAGE_PICKER_RESULT_CODE = 1000;

	private static final int PHOTO_PICKED_RESULT_CODE = 2000;// 拍照

	private static final int ERROR_PAGE_REQUEST_CODE = 3000;

	public static final String KEY_ERROR_PAGE = "key_error_page";

	public static final String KEY_TITLE = "key_title";

	WebView webView;

	private Dialog pickerDialog;

	/**
	 * Pending callback of the page's file input. Every delivery path nulls it right after
	 * answering, so each request is answered at most once.
	 */
	ValueCallback<Uri> mUploadMessage;

	/**
	 * Absolute path of the camera's output file, set before the camera starts and read back in
	 * onActivityResult. After a successful capture on API 19 and above it is replaced by the
	 * thumbnail path.
	 */
	private String mCurrentPhotoPath;// 拍照后图片的路径

	private String main_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_webview_page);
		isCreate = true;

		final Intent intent = getIntent();
		if (intent != null) {
			main_url = intent.getStringExtra("startUrl");
		}
		// Without a start URL init never runs and webView stays null; onKeyDown and onDestroy
		// check for that.
		if (!TextUtils.isEmpty(main_url)) {
			init();
		}

	}

	// ///////////////////////////// Method
	// ///////////////////////////////////////////

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page's own history and falls to the superclass handling only when
		// there is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed picker still answers the callback with null, so the pending
		// request is released rather than left open.
		if (resultCode != Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_PICKER_RESULT_CODE:
			case PHOTO_PICKED_RESULT_CODE:
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				break;
			}
			return;
		}
		switch (requestCode) {
		case IMAGE_PICKER_RESULT_CODE: {
			// An OK result may come without data; then null is delivered, the same as a cancel.
			Uri result = data == null ? null : data.getData();
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}

		}

			break;

		case PHOTO_PICKED_RESULT_CODE: // 拍照的返回
		{
			// The camera wrote to the file named at launch, so its Uri is rebuilt from the stored
			// path rather than read from data.
			Uri photoUri = Uri.fromFile(new File(mCurrentPhotoPath));
			// On API 19 and above the path is resolved through ImageUtils.getRealPath and a
			// thumbnail is saved under "/photoThum". The page then receives the thumbnail's Uri,
			// not the full photo.
			if (Build.VERSION.SDK_INT >= 19) {
				mCurrentPhotoPath = ImageUtils.getRealPath(this, photoUri);
				mCurrentPhotoPath = NetworkUtil.saveThumbnail(mCurrentPhotoPath, "/photoThum");
				photoUri = Uri.fromFile(new File(mCurrentPhotoPath));
			}

			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(photoUri);
				mUploadMessage = null;
			}
			break;
		}
		case ERROR_PAGE_REQUEST_CODE:
			// The error page reports the pressed button as an int id under KEY_ERROR_PAGE; reload
			// ignores any id it does not know.
			final int result = data.getIntExtra(KEY_ERROR_PAGE, -1);
			reload(result);
			break;

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onClick(View v) {

		// back_btn closes the screen at once. The other ids come from the picker dialog, which is
		// dismissed first. Dismissing does not fire its cancel listener, so mUploadMessage stays
		// pending for onActivityResult.
		if (v.getId() == R.id.back_btn) {

			finish();
		} else {
			if (pickerDialog != null && pickerDialog.isShowing()) {
				pickerDialog.dismiss();
				pickerDialog = null;
			}
			switch (v.getId()) {
			case R.id.left_area: {
				// isNewSDK is set by whichever openFileChooser overload the engine called. True
				// limits the chooser to images; false offers any file type.
				if (isNewSDK) {
					openImagePicker();
				} else {
					openFilePicker();
				}
			}
				break;
			case R.id.right_area: {
				openCamera();
			}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the superclass teardown the view is hidden, emptied and destroyed, then nulled so
		// later key events skip it.
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@SuppressLint("JavascriptInterface")
	private void init() {
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);// 设置适应Html5

		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webView.setWebChromeClient(new CustomWebChromeClient(this));
		webView.setWebViewClient(new CustomWebViewClient(this));
		// Scripts reach the bridge under the global name TTQNativeFunction.
		webView.addJavascriptInterface(new TTQNativeFunction(this), "TTQNativeFunction");
		// 判断网络是否可用
		if (NetworkUtil.isNetworkAvailable(this)) {
			webView.loadUrl(main_url);
		} else {
			showErrorPage();
		}

	}

	/**
	 * The result comes back through onActivityResult under ERROR_PAGE_REQUEST_CODE, and its chosen
	 * id goes to reload.
	 */
	final void showErrorPage() {
		final Intent intent = new Intent(this, ErrorPageActivity.class);
		startActivityForResult(intent, ERROR_PAGE_REQUEST_CODE);
	}

	/**
	 * back_refresh and back_main both load the last failing URL, or main_url when no load has
	 * failed yet. BACK_ID finishes the activity, and any other id changes nothing.
	 */
	private void reload(int type) {
		switch (type) {
		case R.id.back_refresh:// 重试
		{
			if (TextUtils.isEmpty(currentFailingUrl)) {
				webView.loadUrl(main_url);
			} else {
				webView.loadUrl(currentFailingUrl);
			}
		}
			break;
		case ErrorPageActivity.BACK_ID:// 返回
		{
			finish();
		}
			break;
		case R.id.back_main: {
			if (TextUtils.isEmpty(currentFailingUrl)) {
				webView.loadUrl(main_url);
			} else {
				webView.loadUrl(currentFailingUrl);
			}
		}
			break;
		}

	}

	/**
	 * Assigned only in onReceivedError and never cleared, so a retry goes to the most recent
	 * failure even after later loads succeed.
	 */
	String currentFailingUrl;

	/**
	 * True from onCreate until the first progress report of 100 or more.
	 */
	boolean isCreate;

	boolean isNewSDK;

	@Override
	protected void response(ResponseEvent event) {

	}

	@Override
	protected void cancel() {
		super.cancel();
	}

	/**
	 * Each bridge method hands its work to the UI thread with runOnUiThread before it touches the
	 * activity or the view.
	 */
	final class TTQNativeFunction {

		final GameWebViewActivity activity;

		public TTQNativeFunction(GameWebViewActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void onCallExit() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}

		/**
		 * 选择相册
		 */
		@JavascriptInterface
		public void inputImage() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.openPicker();
				}
			});

		}

		/**
		 * 获取系统信息
		 */
		@JavascriptInterface
		public void getsysinfo() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Answers by calling the page's global getsysinfo function with a fixed object
					// literal passed as a string. The page must define that function to receive
					// it.
					webView.loadUrl("javascript:getsysinfo('" + "{errmsg:\"0\",os:\"android\"}" + "')");
				}
			});
		}

		/**
		 * Starts a VIEW intent for a tel: Uri; an empty or null number is ignored.
		 */
		public void call(String phoneNumber) {
			if (!TextUtils.isEmpty(phoneNumber)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
				activity.startActivity(intent);
			}
		}

	}

	// WebViewClient
	final static class CustomWebViewClient extends WebViewClient {

		final GameWebViewActivity activity;

		CustomWebViewClient(GameWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation, including ones to other hosts, is loaded in this same view rather
			// than handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// The URL is stored before the error page opens, so reload can retry exactly that
			// address.
			activity.currentFailingUrl = failingUrl;
			super.onReceivedError(view, errorCode, description, failingUrl);
			activity.showErrorPage();
		}
	}

	// WebChromeClient

	final static class CustomWebChromeClient extends WebChromeClient {
		final GameWebViewActivity activity;

		CustomWebChromeClient(GameWebViewActivity activity) {
			this.activity = activity;
		}

		/**
		 * All three overloads store the callback, set isNewSDK and open the same dialog. Only the
		 * two-argument one clears isNewSDK, so it later gets the any-file chooser.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			activity.mUploadMessage = uploadMsg;
			activity.isNewSDK = true;
			activity.openPicker();

		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			activity.mUploadMessage = uploadMsg;
			activity.isNewSDK = false;
			activity.openPicker();
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			activity.mUploadMessage = uploadMsg;
			activity.isNewSDK = true;
			activity.openPicker();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The first progress of 100 or more clears isCreate; progress has no other use here.
			if (newProgress == 100 || newProgress > 100) {
				if (activity.isCreate) {
					activity.isCreate = false;
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * A fresh dialog is built on every call and replaces any earlier reference in pickerDialog.
	 */
	final void openPicker() {
		pickerDialog = new Dialog(this, R.style.NotTitleDialog);
		View content = LayoutInflater.from(this).inflate(R.layout.open_picker, null);
		pickerDialog.setContentView(content);
		content.findViewById(R.id.left_area).setOnClickListener(this);
		content.findViewById(R.id.right_area).setOnClickListener(this);
		// Back answers the callback with null and returns false, so the dialog still handles the
		// key. Its cancel then finds mUploadMessage already null, so no second answer is sent.
		pickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}
				return false;
			}
		});

		// Covers any cancel that the back-key handler above has not already answered.
		pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		});
		// The width comes from ttq_dialog_width and is applied to the window before show.
		android.view.WindowManager.LayoutParams p = pickerDialog.getWindow().getAttributes();
		p.width = getResources().getDimensionPixelOffset(R.dimen.ttq_dialog_width);
		pickerDialog.getWindow().setAttributes(p);
		pickerDialog.show();

	}

	/*
	 * 从相册选择
	 */
	private void openFilePicker() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any MIME type is offered. IMAGE_PICKER_RESULT_CODE is shared with the image chooser, so
		// both results go through the same branch.
		intent.setType("*/*");
		startActivityForResult(Intent.createChooser(intent, "File Browser"), IMAGE_PICKER_RESULT_CODE);
	}

	private void openImagePicker() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), IMAGE_PICKER_RESULT_CODE);
	}

	/*
	 * 启动相机
	 */
	private void openCamera() {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 将拍照结果保存至photo_file的Uri中
		File photo_file;
		// If the output file cannot be created, the callback gets null at once and the camera
		// never starts.
		try {
			photo_file = setUpPhotoFile("crop_img_", "/photoAlbum", ".jpg");
			mCurrentPhotoPath = photo_file.getAbsolutePath();
			final Uri uri = Uri.fromFile(photo_file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} catch (Exception e) {
			e.printStackTrace();
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			return;
		}

		startActivityForResult(intent, PHOTO_PICKED_RESULT_CODE);
	}

	/**
	 * Also records the path in mCurrentPhotoPath, in addition to the caller's own assignment.
	 */
	private File setUpPhotoFile(String prefix, String subDir, String suffix) throws IOException {
		final File cacheFile = NetworkUtil.createImageFile(prefix, subDir, suffix);
		mCurrentPhotoPath = cacheFile.getAbsolutePath();

		return cacheFile;
	}

	/**
	 * Confirm finishes the activity; cancel only closes the dialog.
	 */
	private void showExitDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(R.string.exit_crop_circle_title);
		dialog.setMessage(R.string.exit_crop_circle_ask);
		dialog.setCancelButton(R.string.cancel_label, null);
		dialog.setConfirmButton(R.string.confirm_label, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

}
