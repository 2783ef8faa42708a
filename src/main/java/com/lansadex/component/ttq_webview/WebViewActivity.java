/*
 * Hosts a JavaScript-enabled web page named by the launching intent and connects it to native
 * features: file or photo upload, closing the screen, and a system-info reply. For uploads, the
 * chrome client stores the page's callback in mUploadMessage and opens a picker dialog. The
 * dialog's buttons start a gallery or file chooser or the camera, and each result, cancel or
 * failure answers that callback with a Uri or null and then clears it. When there is no network or
 * a load fails, ErrorPageActivity is started for a result, and the button it returns makes reload
 * retry the failed URL or the start URL, or close the screen.
 */
package com.lansadex.component.ttq_webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.ConfirmDialog;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.imageutils.ImageUtils;
import com.lansadex.spmcard.util.NetworkUtil;

import java.io.File;
import java.io.IOException;

public class WebViewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The request codes must differ so onActivityResult can tell which chooser, camera or error
	 * page is returning.
	 */
	private static final int IMAGE_PICKER_RESULT_CODE = 1000;
	private static final int PHOTO_PICKED_RESULT_CODE = 2000;
	private static final int ERROR_PAGE_REQUEST_CODE = 3000;
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_ERROR_PAGE = "key_error_page";
	private String main_url;
	private Dialog pickerDialog;
	boolean isCreate;
	TTQWebView webView;
	/**
	 * This is the upload callback the page is waiting on. Every path that ends a pick delivers a
	 * value or null to it and then sets it to null, so it is answered only once.
	 */
	ValueCallback<Uri> mUploadMessage;
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ttq_webview_page);
			isCreate=true;
			Intent intent=getIntent();
			if(intent!=null)
			main_url=intent.hasExtra("startUrl") ? intent.getStringExtra("startUrl") : intent.getStringExtra("url");
			// Without a URL nothing is set up and webView stays null, which is why onKeyDown and
			// onDestroy check it for null.
			if(!TextUtils.isEmpty(main_url)){
	         init();
	         WebViewCacheHandler.getInstance(this).clearWebViewCacheByTimer();
			}
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back steps through the page history first. Only when there is no history does the
	        // default handling run.
	        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
	           webView.goBack();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
		/**
		 * This flag is set by the chrome client before the picker opens. True selects the
		 * image-only chooser and false the any-file chooser.
		 */
		boolean isNewSDK;
	    @SuppressWarnings("null")
		@Override
	    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
	       if (resultCode != RESULT_OK) {
	    	   // A cancelled chooser or camera answers the upload with null, so the page's file
	    	   // input is released.
	    	   if(requestCode == IMAGE_PICKER_RESULT_CODE||requestCode == PHOTO_PICKED_RESULT_CODE){
	    		   if (mUploadMessage != null ) {
		    		   mUploadMessage.onReceiveValue(null);
		    		   mUploadMessage = null;
		    	   }
	    	   }
	    	 
	        } else if (requestCode == IMAGE_PICKER_RESULT_CODE) {
	        	Uri imagePathUri = null;
	        	// With no result intent, a null Uri is delivered.
	        	if (intent!=null)
				imagePathUri=intent.getData() ;
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(imagePathUri);
					mUploadMessage = null;
				}
	        } else if (requestCode == PHOTO_PICKED_RESULT_CODE) {
	        	// The camera wrote to mCurrentPhotoPath, which openCamera set before launching it.
	        	Uri imagePathUri = Uri.fromFile(new File(mCurrentPhotoPath));
	        	int sdkVersion = android.os.Build.VERSION.SDK_INT;
	            // On API 19 and above, the path returned by NetworkUtil.saveThumbnail under
	            // "/photoThum" replaces the full photo as the delivered file.
	            if (sdkVersion >= 19) {
					mCurrentPhotoPath = NetworkUtil.saveThumbnail(ImageUtils.getRealPath(this, imagePathUri), "/photoThum");
					imagePathUri = Uri.fromFile(new File(mCurrentPhotoPath));
	            }
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(imagePathUri);
					mUploadMessage = null;
				}
			}else if(requestCode == ERROR_PAGE_REQUEST_CODE){
				// ErrorPageActivity returns the id of the clicked button. A missing extra gives
				// -1, which reload ignores.
				int errorPage=intent.getIntExtra(KEY_ERROR_PAGE, -1);
				reload(errorPage);
			}
	    }
	     /**
	     * 屏幕朝向改变(横竖屏切换)
	     */
	    @Override
	    public void onConfigurationChanged(Configuration config) {
	        super.onConfigurationChanged(config);
	         
	    }

		public void onClick(View v) {
			if(v.getId() == R.id.back_btn){
				finish();
			}else{
				// The picker is closed with dismiss, not cancel, so its cancel listener does not
				// answer mUploadMessage. The callback stays pending for the chooser's result.
				if(pickerDialog != null && pickerDialog.isShowing()){
					pickerDialog.dismiss();
					pickerDialog = null;
				}
				switch (v.getId()) {
				   case R.id.left_area:
					   if(isNewSDK){
						   openImagePicker();
					   }else {
						   openFilePicker();
					   }
					break;
				case R.id.right_area:
					openCamera();
					break;
				default:
					break;
				}
			}
		}
		
		 @Override
		    protected void onDestroy() {
		        super.onDestroy();
		        // Hides the view, detaches its children and destroys it, then drops the reference
		        // so later callbacks see null.
		        if (webView != null) {
		            webView.setVisibility(View.GONE);
		            webView.removeAllViews();
		            webView.destroy();
		            webView = null;
		        }
		    }
		    
		    @SuppressLint("JavascriptInterface")
			private void init(){
			    // When the title extra is missing or empty, the layout's own title text is kept.
			    String title = getIntent() == null ? "" : getIntent().getStringExtra(KEY_TITLE);
				if(!TextUtils.isEmpty(title))
					((TextView)findViewById(R.id.title)).setText(title);
		    	findViewById(R.id.back_btn).setOnClickListener(this);
		    	webView = (TTQWebView)findViewById(R.id.webView);
				
				WebSettings setting = webView.getSettings();
				setting.setDomStorageEnabled(true); // 开启本地DOM存储
				setting.setJavaScriptEnabled(true); // 是否允许执行js
				setting.setUseWideViewPort(false);
				setting.setSupportZoom(false);
				setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				setting.supportMultipleWindows();
				setting.setAllowFileAccess(true);
				setting.setNeedInitialFocus(true);
				setting.setBuiltInZoomControls(false);
		        setting.setJavaScriptCanOpenWindowsAutomatically(true);
				setting.setLoadWithOverviewMode(true);
		        setting.setLoadsImagesAutomatically(true);
		        
		        // 设置缓存##

				// 设置缓存模式
				setting.setCacheMode(WebSettings.LOAD_DEFAULT);
				setting.setDomStorageEnabled(true);
				setting.setDatabaseEnabled(true);
				// The database and app cache share one directory, "/webcache", inside the app's
				// files dir.
				String dir = this.getFilesDir().getAbsolutePath()
						+ "/webcache";
				setting.setDatabasePath(dir);
				setting.setAppCachePath(dir);
				setting.setAppCacheEnabled(true);

				webView.setWebChromeClient(new CustomWebChromeClient(this));
			    webView.setWebViewClient(new CustomWebViewClient(this));
			    // The page reaches this object as window.TTQNativeFunction. Only methods marked
			    // @JavascriptInterface are callable from JavaScript on API 17 and above.
			    webView.addJavascriptInterface(new TTQNativeFunction(this), "TTQNativeFunction");
			    
		    	// When offline at start, the URL is never loaded. currentFailingUrl is still empty
		    	// then, so a retry from the error page loads main_url.
		    	if(!NetworkUtil.isNetworkAvailable(this)) {
		    		showErrorPage();
		    		return;
		    	}
		    	webView.loadUrl(main_url);
	    }
		    
			 final void showErrorPage() {
				 startActivityForResult(new Intent(this, ErrorPageActivity.class),ERROR_PAGE_REQUEST_CODE);
		    }
			/**
			 * The last URL reported by onReceivedError. It is never reset, so later retries keep
			 * using it.
			 */
			String  currentFailingUrl;
			private void reload(int errorPage){
				// back_main and back_refresh act the same: they load currentFailingUrl if one is
				// set, otherwise main_url. BACK_ID closes the activity.
				switch (errorPage) {
				case R.id.back_main:
					if(TextUtils.isEmpty(currentFailingUrl)){
						webView.loadUrl(main_url);
					}else{
						webView.loadUrl(currentFailingUrl);
					} 
					break;
				case R.id.back_refresh:
					if(TextUtils.isEmpty(currentFailingUrl))
						webView.loadUrl(main_url);
					else
						webView.loadUrl(currentFailingUrl);
					break;
				case ErrorPageActivity.BACK_ID:
					finish();
					break;
				default:
					break;
				}
			}
			
		    final class TTQNativeFunction {
		    	final WebViewActivity activity;
		    	public TTQNativeFunction(WebViewActivity act) {
		    		activity = act;
		    	}
		    	@JavascriptInterface
		    	public void onCallExit() {
		    		// JavaScript bridge calls arrive off the UI thread, so each one posts its work
		    		// to the UI thread.
		    		activity.runOnUiThread(new Runnable() {
						
						public void run() {
							activity.finish();
						}
					});
				}
		    	@JavascriptInterface
		    	public void inputImage() {
		    		activity.runOnUiThread(new Runnable() {
						
						public void run() {
							activity.openPicker();
						}
					});
				}
		    	@JavascriptInterface
		    	public void getsysinfo() {
		    		activity.runOnUiThread(new Runnable() {
						
						public void run() {
							// Replies by evaluating the page's global getsysinfo function with a
							// fixed string argument. The page must define that function.
							activity.webView.loadUrl("javascript:getsysinfo('" + "{errmsg:\"0\",os:\"android\"}" + "')");
						}
					});
		    	}
		    
				
		    	/**
		    	 * Opens a tel: URI with ACTION_VIEW. An empty or null number does nothing.
		    	 */
		    	public void call(String phone){
		    		if (!TextUtils.isEmpty(phone)) {
		    			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+phone));
		    			startActivity(intent);
		    		}	
		    	}
		   }
		    
		    final class CustomWebViewClient extends WebViewClient {
		    	final WebViewActivity activity;
		    	CustomWebViewClient(WebViewActivity act) {
		    		this.activity = act;
		    	}
		    	@Override
		    	public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
		    			// Every navigation, whatever its scheme, is loaded in this same WebView.
		    			// Returning true stops the default handling.
		    			arg0.loadUrl(arg1);
					return true;
				}
		    	@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// The failing URL is stored before the error page is shown so that reload can
					// retry it.
					currentFailingUrl=failingUrl;
					super.onReceivedError(view, errorCode, description, failingUrl);
					showErrorPage();
				}
		    	
			}
		    final class CustomWebChromeClient extends WebChromeClient{
		    	final WebViewActivity activity;
		    	CustomWebChromeClient(WebViewActivity act) {
		    		this.activity = act;
		    	}
		    	// File chooser callbacks invoked by the WebView for file inputs
				 public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					 activity.mUploadMessage = uploadMsg;
					 activity.isNewSDK=true;
					 activity.openPicker();
					 }
				 public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
					 activity.mUploadMessage = uploadMsg;
					 activity.isNewSDK=false;
					 activity.openPicker();
				}
					 public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
						 activity.mUploadMessage = uploadMsg;
						 activity.isNewSDK=true;
						 activity.openPicker();
					}
				 @Override
				 public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					 // Adapts the array callback to the single-Uri field: a value becomes a
					 // one-element array and null passes through unchanged. Returning true tells
					 // the WebView the app will answer.
					 activity.mUploadMessage = new ValueCallback<Uri>() {
						 public void onReceiveValue(Uri value) {
							 filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
						 }
					 };
					 activity.isNewSDK=true;
					 activity.openPicker();
					 return true;
				 }
		         @Override
			    public void onProgressChanged(WebView view, int newProgress) {
					// Forwards progress to TTQWebView. Any value of 100 or more clears isCreate,
					// marking the first full load.
					activity.webView.onProgressChanged(newProgress);
		        	if(newProgress==100||newProgress>100){
		        		if(activity.isCreate){
		        			activity.isCreate=false;
		        		}
		        	}
			          super.onProgressChanged(view, newProgress);
		        }
		    }

			/**
			 * Server responses from BaseActivity are ignored here.
			 */
			@Override
			protected void response(ResponseEvent response) {
				
			}
			
			@Override
			protected void cancel() {
				super.cancel();
			}
			
			final void openPicker() {
			    // A new dialog is built on every call, replacing the reference to any earlier one.
			    pickerDialog = new Dialog(this,R.style.NotTitleDialog);
	    	    View v = LayoutInflater.from(this).inflate(R.layout.open_picker, null);
	    	    pickerDialog.setContentView(v);
	    	    
	    	    v.findViewById(R.id.left_area).setOnClickListener(this);
	    	    v.findViewById(R.id.right_area).setOnClickListener(this);
	    	    pickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event){
					    // Back answers the pending upload with null but returns false, so the
					    // dialog still cancels. The cancel listener then finds the field already
					    // null.
					    if (keyCode == KeyEvent.KEYCODE_BACK  ){//按返回键时要执行的方法
					    	if ( mUploadMessage != null) {
					             mUploadMessage.onReceiveValue(null);
					             mUploadMessage = null;
					        }
					    }
						return false;
					}
	             });
	    	    
	    	    pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog){
					    if ( mUploadMessage != null) {
					        mUploadMessage.onReceiveValue(null);
					        mUploadMessage = null;
					    }
					}
	             });
	    	    // The width comes from a dimen and is applied after setContentView and before
	    	    // show.
	    	    WindowManager.LayoutParams params = pickerDialog.getWindow().getAttributes();
	    	    params.width = getResources().getDimensionPixelOffset(R.dimen.ttq_dialog_width);
	    	    pickerDialog.getWindow().setAttributes(params);
	    	    pickerDialog.show();
			}
			
			private void openFilePicker(){
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// Both choosers use IMAGE_PICKER_RESULT_CODE, so one branch in onActivityResult
				// handles files and images alike.
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i,"File Browser"), IMAGE_PICKER_RESULT_CODE);
			}
			
			private void openImagePicker(){
			      Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
			      picker.addCategory(Intent.CATEGORY_OPENABLE);
			      picker.setType("image/*");
			      startActivityForResult(Intent.createChooser(picker, "File Chooser"), IMAGE_PICKER_RESULT_CODE);
				}
			private void openCamera() {
	            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            try {
	                // The output file is created first because the camera writes into
	                // EXTRA_OUTPUT. If creating it throws, the upload gets null and the camera is
	                // not started.
	                File file = setUpPhotoFile("crop_img_","/photoAlbum",".jpg");
	                mCurrentPhotoPath = file.getAbsolutePath();	                
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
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
			private String mCurrentPhotoPath;
			private File setUpPhotoFile(String prex,String subDir,String suffix) throws IOException {
				File f = NetworkUtil.createImageFile(prex,subDir,suffix);
				// This sets mCurrentPhotoPath, and openCamera then assigns the same path again.
				mCurrentPhotoPath = f.getAbsolutePath();
				return f;
			}
			
			private void showExitDialog(){
				// A confirm dialog whose cancel button only closes it, while confirm dismisses the
				// dialog and finishes the activity.
				final ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setTitle(R.string.exit_crop_circle_title);
				dialog.setMessage(R.string.exit_crop_circle_ask);
				dialog.setCancelButton(R.string.cancel_label, null);
				dialog.setConfirmButton(R.string.confirm_label,new View.OnClickListener() {
					
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			}
}
