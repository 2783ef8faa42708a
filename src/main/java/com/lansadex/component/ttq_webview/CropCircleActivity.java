/*
 * Shows a web page, taken from the "url" intent extra, in a TTQWebView and links it to native
 * code. Page script calls the TTQNativeFunction bridge to close the screen, open the picker
 * dialog, ask for system info or share content. The web view's file-chooser hooks also open the
 * picker. The pending upload callback is kept in mUploadMessage, and every path (gallery result,
 * camera result, cancel, back key, file failure) must answer it once and then clear it. A load
 * error or missing network starts ErrorPageActivity for a result, and the button id it returns
 * decides whether to reload or finish.
 */
package com.lansadex.component.ttq_webview;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.imageutils.ImageUtils;
import com.lansadex.spmcard.dialog.ConfirmDialog;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ShareManager;

import java.io.File;
import java.io.IOException;

public class CropCircleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are used as request codes, not result codes, so onActivityResult can tell the gallery,
     * camera and error-page results apart.
     */
    private static final int IMAGE_PICKER_RESULT_CODE = 1000;
    private static final int PHOTO_PICKED_RESULT_CODE = 2000;
    private static final int ERROR_PAGE_REQUEST_CODE = 3000;

    TTQWebView webView;

    private String main_url;
    private Dialog pickerDialog;
    /**
     * Absolute path of the file the camera writes to. It is set before the capture intent starts
     * and read back when the camera result arrives.
     */
    private String mCurrentPhotoPath;

    /**
     * Stays true until the first page load reaches 100 percent, so the placeholder R.id.image is
     * hidden only once.
     */
    boolean isCreate;
    /**
     * The page's pending file-chooser callback, non-null only while a pick is in flight; it is set
     * to null right after each delivery so it never fires twice.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Last URL reported as failing, retried after the error page in place of main_url.
     */
    String currentFailingUrl;

    public static final String KEY_ERROR_PAGE = "key_error_page";
    /**
     * Picks the chooser in onClick: true opens the image-only picker and false opens the any-file
     * picker. The chooser hook that fired last sets it.
     */
    boolean isNewSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_webview_page);

        isCreate = true;

        Intent intent = getIntent();
        if (intent != null) {
            main_url = intent.getStringExtra("url");
        }

        // With no url, init is skipped and webView stays null; onKeyDown and onDestroy allow for
        // this with their null checks.
        if (TextUtils.isEmpty(main_url)) {
            return;
        }
        init();
        WebViewCacheHandler webViewCache = WebViewCacheHandler.getInstance(this);
        webViewCache.clearWebViewCacheByTimer();
    }

    /**
     * Object added to the page as "TTQNativeFunction". Bridge calls come in on a WebView
     * background thread, so each method posts its work to the UI thread before it touches views or
     * starts activities.
     */
    static final class TTQNativeFunction {
        final CropCircleActivity activity;

        public TTQNativeFunction(CropCircleActivity activity) {
            super();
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

        @JavascriptInterface
        public void inputImage() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.openPicker();
                }
            });
        }

        @JavascriptInterface
        public void getsysinfo() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String info = "{errmsg:\"0\",os:\"android\"}";
                    // The reply is sent by loading a javascript: URL that calls the page's global
                    // getsysinfo with the text in single quotes, so the text must contain no
                    // single quote.
                    activity.webView.loadUrl("javascript:getsysinfo('" + info + "')");
                }
            });
        }

        @JavascriptInterface
        public void shareToQQ(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // data is a JSON string mapped onto SharedInfo; here any parse or share
                    // exception is caught and dropped.
                    try {
                        Gson gson = new Gson();
                        SharedInfo sharedInfo = gson.fromJson(data, SharedInfo.class);
                        if (sharedInfo != null) {
                            ShareManager.getInstance().shareToQQ(activity, sharedInfo.getTitle(), sharedInfo.getDesc(), sharedInfo
                                    .getTarget(), sharedInfo.getImg());
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareToQzone(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Gson returns null for null or empty input, and the null check skips sharing
                    // in that case.
                    SharedInfo sharedInfo = gson.fromJson(data, SharedInfo.class);
                    if (sharedInfo != null) {
                        ShareManager.getInstance().shareToQzone(activity, sharedInfo.getTitle(), sharedInfo.getDesc(), sharedInfo
                                .getTarget(), sharedInfo.getImg());
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareToWx(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    SharedInfo sharedInfo = gson.fromJson(data, SharedInfo.class);
                    if (sharedInfo != null) {
                        // This call takes target first, then title and description, plus a fixed
                        // message string as the last argument.
                        ShareManager.getInstance().shareToWeChat(activity, sharedInfo.getTarget(), sharedInfo.getTitle(),
                                sharedInfo.getDesc(), "\u6682\u4e0d\u652f\u6301\u6b64\u5206\u4eab\u529f\u80fd");
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareToWxFriends(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    SharedInfo sharedInfo = gson.fromJson(data, SharedInfo.class);
                    if (sharedInfo != null) {
                        ShareManager.getInstance().shareToWeChatTimeline(activity, sharedInfo.getTarget(), sharedInfo.getTitle(),
                                sharedInfo.getDesc(), "\u6682\u4e0d\u652f\u6301\u6b64\u5206\u4eab\u529f\u80fd");
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareToMSM(final String data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    SharedInfo sharedInfo = gson.fromJson(data, SharedInfo.class);
                    if (sharedInfo != null) {
                        // Only the title is passed to the SMS share.
                        ShareManager.getInstance().sendSms(activity, sharedInfo.getTitle());
                    }
                }
            });
        }
    }

    /**
     * Keeps all navigation inside this web view: the URL is loaded here and true is returned, so
     * the original load is replaced and not handed to another app.
     */
    final class CustomWebViewClient extends WebViewClient {
        final CropCircleActivity activity;

        CustomWebViewClient(CropCircleActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Saved before the error page opens so reload() can retry this exact URL.
            currentFailingUrl = failingUrl;
            super.onReceivedError(view, errorCode, description, failingUrl);
            showErrorPage();
        }

    }

    final class CustomWebChromeClient extends WebChromeClient {
        final CropCircleActivity activity;

        CustomWebChromeClient(CropCircleActivity activity) {
            super();
            this.activity = activity;
        }

        /**
         * Wraps the array callback as a single-Uri one so the rest of the activity handles one
         * callback type. A null pick becomes a null array, which tells WebView the choice was
         * cancelled. Returning true commits the activity to calling the callback.
         */
        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mUploadMessage = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            };
            isNewSDK = true;
            openPicker();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            isNewSDK = true;
            openPicker();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            isNewSDK = false;
            openPicker();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            isNewSDK = true;
            openPicker();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (activity.webView != null) {
                activity.webView.onProgressChanged(newProgress);
            }
            // For example, the first load reaching 100 hides the image and sets isCreate to false;
            // later loads that reach 100 skip the view lookup.
            if ((newProgress == 100 || newProgress > 100) && isCreate) {
                isCreate = false;
                findViewById(R.id.image).setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; the default handling (closing the screen) runs only
        // when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ERROR_PAGE_REQUEST_CODE:
                    // The error page always sends KEY_ERROR_PAGE; -1 matches no case in reload, so
                    // nothing happens.
                    reload(intent.getIntExtra(KEY_ERROR_PAGE, -1));
                    break;
                case IMAGE_PICKER_RESULT_CODE:
                    if (mUploadMessage != null) {
                        // The gallery answer carries its content Uri in getData(); a missing
                        // intent delivers null, the same as a cancel.
                        Uri result = intent == null ? null : intent.getData();
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                    break;
                case PHOTO_PICKED_RESULT_CODE:
                    if (mUploadMessage != null) {
                        // The camera wrote to the EXTRA_OUTPUT file, so the result intent is not
                        // read and the saved path is used.
                        Uri result = Uri.fromFile(new File(mCurrentPhotoPath));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // On KitKat and later the full photo is swapped for a thumbnail that
                            // NetworkUtil.saveThumbnail writes under "/photoThum", and that file's
                            // Uri is sent.
                            mCurrentPhotoPath = NetworkUtil.saveThumbnail(ImageUtils.getRealPath(this, result), "/photoThum");
                            result = Uri.fromFile(new File(mCurrentPhotoPath));
                        }
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                    break;
            }
        } else {
            // A cancelled or failed pick must still answer with null, or the page's file input
            // keeps waiting for a result.
            if ((requestCode == IMAGE_PICKER_RESULT_CODE || requestCode == PHOTO_PICKED_RESULT_CODE) && mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // dismiss() does not fire the dialog's cancel listener, so the pending callback stays
        // alive for the picker result.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
        switch (v.getId()) {
            case R.id.left_area:
                if (isNewSDK) {
                    openImagePicker();
                } else {
                    openFilePicker();
                }
                break;
            case R.id.right_area:
                openCamera();
                break;
        }
    }

    @Override
    protected void response(ResponseEvent event) {

    }

    @Override
    protected void cancel() {
        super.cancel();
    }

    // The action is the id of the button pressed on the error page, or its back id.
    private void reload(int action) {
        // back_main and back_refresh both retry currentFailingUrl when it is known, or else
        // main_url.
        switch (action) {
            case R.id.back_main:
                if (TextUtils.isEmpty(currentFailingUrl)) {
                    webView.loadUrl(main_url);
                } else {
                    webView.loadUrl(currentFailingUrl);
                }
                break;
            case R.id.back_refresh:
                if (TextUtils.isEmpty(currentFailingUrl)) {
                    webView.loadUrl(main_url);
                } else {
                    webView.loadUrl(currentFailingUrl);
                }
                break;
            case ErrorPageActivity.BACK_ID:
                finish();
                break;
        }
    }

    final void showErrorPage() {
        Intent intent = new Intent(this, ErrorPageActivity.class);
        // The button pressed comes back through onActivityResult under ERROR_PAGE_REQUEST_CODE.
        startActivityForResult(intent, ERROR_PAGE_REQUEST_CODE);
    }

    @SuppressLint("JavascriptInterface")
    private void init() {
        webView = (TTQWebView) this.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);
        // The database and app cache share one folder under the app's private files directory.
        String cacheDirPath = this.getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);

        webView.setWebChromeClient(new CustomWebChromeClient(this));
        webView.setWebViewClient(new CustomWebViewClient(this));

        TTQNativeFunction nativeJs = new TTQNativeFunction(this);
        // Added before the first loadUrl, because injected objects only appear on page loads that
        // start after they are added.
        webView.addJavascriptInterface(nativeJs, "TTQNativeFunction");

        // When offline at start, nothing is loaded and the error page opens at once.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showErrorPage();
        } else {
            webView.loadUrl(main_url);
        }
    }

    /**
     * Builds a new dialog on each call; its two areas send clicks to onClick. Canceling with back
     * or an outside touch answers the pending callback with null.
     */
    final void openPicker() {
        pickerDialog = new Dialog(this, R.style.NotTitleDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.open_picker, null);
        pickerDialog.setContentView(view);

        view.findViewById(R.id.left_area).setOnClickListener(this);
        view.findViewById(R.id.right_area).setOnClickListener(this);

        pickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                // Returning false lets the dialog's default back handling run, which also fires
                // onCancel; the null check there stops a second delivery.
                return false;
            }
        });
        pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        // The window attributes are read, given the dimension width and set back, so the dialog
        // takes that width.
        WindowManager.LayoutParams layoutParams = pickerDialog.getWindow().getAttributes();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.ttq_dialog_width);
        pickerDialog.getWindow().setAttributes(layoutParams);
        pickerDialog.show();
    }

    private void openFilePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Both pickers share IMAGE_PICKER_RESULT_CODE, so their results take the same branch; only
        // the MIME filter differs.
        startActivityForResult(Intent.createChooser(i, "File Browser"), IMAGE_PICKER_RESULT_CODE);
    }

    private void openImagePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), IMAGE_PICKER_RESULT_CODE);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = setUpPhotoFile("crop_img_", "/photoAlbum", ".jpg");
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            // EXTRA_OUTPUT makes the camera save the full image into the prepared file, not return
            // it in the intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } catch (Exception e) {
            e.printStackTrace();
            // If the file cannot be created, the camera is not started and the page gets null so
            // it does not wait.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            return;
        }
        startActivityForResult(takePictureIntent, PHOTO_PICKED_RESULT_CODE);
    }

    private File setUpPhotoFile(String prefix, String dir, String suffix) throws IOException {
        // Creates the target file through NetworkUtil.createImageFile and stores its path for the
        // camera result.
        File f = NetworkUtil.createImageFile(prefix, dir, suffix);
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is hidden, its child views removed, then destroyed and set to null so later
        // null checks skip it.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void showExitDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.exit_crop_circle_title);
        confirmDialog.setMessage(R.string.exit_crop_circle_ask);
        // A null listener on the cancel button means it only closes the dialog.
        confirmDialog.setCancelButton(R.string.cancel_label, null);

        confirmDialog.setConfirmButton(R.string.confirm_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();
    }

}
