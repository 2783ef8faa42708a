/*
 * Launch screen that shows either a carousel of advertisements cached in preferences or a single
 * splash image. It also starts analytics and push setup and fires requests for new ads, a splash
 * image and the H5 page URLs. initAdvertisement picks the mode and sets isAdvertisement, which
 * onCreate reads right after to decide whether to post mRunnable after 3000 ms. In ad mode
 * advertisementRunnable is posted instead, and a swipe or a tap on an ad removes it. toMianPage
 * opens HomeWebPageModule and schedules FinishTimerTask, while startApp and handleUrl route an
 * AppInfo by its type.
 */
package com.lansadex.spmcard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.lansadex.apicloud.module.ADWebPageModule;
import com.lansadex.apicloud.module.DZPWebPageModule;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.apicloud.module.SFLWebPageModule;
import com.lansadex.apicloud.module.YEYWebPageModule;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.adapter.AdvertisementItemListener;
import com.lansadex.spmcard.adapter.SplashAdvertisementAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.AdvertisementInfo;
import com.lansadex.spmcard.core.model.AdvertisementModel;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.AppActivityRequest;
import com.lansadex.spmcard.core.request.SplashAdRequest;
import com.lansadex.spmcard.core.request.SplashUrlRequest;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.AppPrefs;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * 闪屏页
 * 
 */
public class SplashActivity extends BaseActivity implements
		OnPageChangeListener, AdvertisementItemListener {
	/**
	 * Preferences file name from which initAdvertisement reads the serialized advertisement
	 * response.
	 */
	public static final String SPLASH_ADVERTISEMENT_FILE = "splash_advertisement";
	private ImageView splash_image;
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread;
	 * mRunnable and advertisementRunnable both go through it, which lets removeCallbacks cancel
	 * them.
	 */
	Handler mHandler = new Handler();
	private Runnable mRunnable = new ToMainPageRunnable(this);
	Runnable advertisementRunnable = new CountdownRunnable(this);
	private ViewPager advertisement_page;
	private SplashAdvertisementAdapter advertisementAdapter;
	private View advertisement_page_area;
	private LinearLayout indicator_container;
	private ImageView currentIndicator;
	/**
	 * True only while the ad carousel is shown: updateAdvertisementView sets it and
	 * showSplashImage clears it.
	 */
	private boolean isAdvertisement;
	Button delay_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// initView must come first because initAdvertisement and its helpers use the views it
		// looks up.
		initView();
		initAdvertisement();//显示开屏图
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(false); 
		PushManager.getInstance().initialize(this.getApplicationContext());		
		requestAdvertisement(); //获取新的广告图
		requestLoadSplashImage();//请求下载开屏图
		requestH5Url();//获取H5地址
		// isAdvertisement was just set by initAdvertisement, so the 3000 ms delay is posted only
		// in splash-image mode.
		if(!isAdvertisement){
			mHandler.postDelayed(mRunnable, 3000);
		}
	}
	
	@Override
	protected void response(ResponseEvent event) {
		// Every response event, after the base handling, also dismisses the progress dialog.
		super.response(event);
		dismissProgressDialog();
	}

	/**
	 * Overridden without calling super, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onAdvertisementItemClickListener(int position) {
		// Opens the main page with the tapped ad's AppInfo, then cancels any pending countdown run
		// and relabels the skip button.
		toMianPage(advertisementAdapter.getAdvertisement(position).getApp());
		mHandler.removeCallbacks(advertisementRunnable);
		delay_time.setText(R.string.open_main_page_btn);
	}
	
	private void queryAppAct() {
		if (SpmCardApplication.getInstance().isLoggedIn()) {
			new AppActivityRequest().send(4010);
		}
	}

	private void initAdvertisement() {
		AppPrefs appPrefs = new AppPrefs(this, SPLASH_ADVERTISEMENT_FILE);
		// The cached response is used only when it parses, its code is "0000" and its data list is
		// non-empty. An empty string, a Gson failure (model stays null), any other code or missing
		// data all fall back to showSplashImage.
		String value = appPrefs.getSplashAdvertisement();
		if (TextUtils.isEmpty(value)) {
			showSplashImage();
		} else {
			AdvertisementModel model = null;
			try {
				model = new Gson().fromJson(value,AdvertisementModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (model != null && "0000".equals(model.getCode())) {
				List<AdvertisementInfo> data = model.getData();
				if (data == null || data.size() < 1) {
					showSplashImage();
				} else {
					updateAdvertisementView(data);
				}
			} else {
				showSplashImage();
			}
		}
	}
	
	private void showSplashImage() {
		// Marks splash mode; a null or recycled cached bitmap falls back to the bundled splash
		// drawable.
		isAdvertisement = false;
		Bitmap bitmap = loadSplashImage();
		if(bitmap==null || bitmap.isRecycled()){
			splash_image.setImageResource(R.drawable.splash);
		}else{
			splash_image.setImageBitmap(bitmap);
		}
		// INVISIBLE rather than GONE keeps the ad area's layout space.
		advertisement_page_area.setVisibility(View.INVISIBLE);
		splash_image.setVisibility(View.VISIBLE);
	}
	
	private void requestAdvertisement() {
		SplashAdRequest request = new SplashAdRequest(Model.GET);
		request.setContext(this);
		request.send(1001);
	}
	
	//读取splash图
	private Bitmap loadSplashImage(){
		Bitmap bitmap = null;
		String imageDir = CommonUtils.getImageCacheDir(getApplicationContext());
		if(TextUtils.isEmpty(imageDir)){
			return null;
		}else{
			AppPrefs mAppPrefs = new AppPrefs(this, "splash_url");
			String imgUrl = mAppPrefs.getStringByKey("key_splash_url");
			if(TextUtils.isEmpty(imgUrl)){
				return null;
			}else{
				// The cached file is the stored splash value plus ".png" inside the image cache
				// directory.
				File fileDir = new File(imageDir,imgUrl+".png");
				if(!fileDir.exists() || !fileDir.isFile()){
					// A missing file also clears the stored value, so later launches skip the file
					// lookup.
					mAppPrefs.setStringByKey("key_splash_url", "");
					return null;
				}else{
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(fileDir);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					}
					if(fis !=null){
						try {
							// Decodes through the file descriptor with getOptions. An IOException
							// or OutOfMemoryError leaves bitmap null, and the stream is closed in
							// finally either way.
							bitmap = BitmapFactory.decodeFileDescriptor(
									fis.getFD(), null, getOptions());
						} catch (IOException e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} finally{
							if(fis !=null){
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return bitmap;
	}
	
	private BitmapFactory.Options getOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		// Purgeable, input-shareable pixels let the decoded splash be reclaimed under memory
		// pressure; inTempStorage gives the decoder a 32 KB scratch buffer.
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32 * 1024];
		return options;
	}
	final void toMianPage(AppInfo app) {
		Intent intent=new Intent(this,HomeWebPageModule.class);
		// With a null app the main page opens without the "key_app" extra; otherwise the AppInfo
		// is attached as a Serializable.
		if (app != null) {
			Bundle bundle=new Bundle();
			bundle.putSerializable("key_app", app);
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		// FinishTimerTask runs on the Timer's own background thread 2000 ms after the main page is
		// started, not on the UI thread.
		Timer timer=new Timer();
		timer.schedule(new FinishTimerTask(this), 2000);
	}
	private void requestLoadSplashImage() {
		User user = SpmCardApplication.getInstance().getUserInfo();
		// Sent only when user info exists, with the shop id and the screen's width and height in
		// pixels.
		if (user != null) {
			String userId = user.getShopid();
			SplashUrlRequest request = new SplashUrlRequest(Model.GET);
            request.setContext(getApplicationContext());
            DisplayMetrics displayMetrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    		int vwidth = displayMetrics.widthPixels;
    		int vheight = displayMetrics.heightPixels;
    		request.send(1000,ApiConstants.splashImageUrl,userId,vwidth,vheight);
		}
	}
	private void initView() {
		advertisement_page_area = findViewById(R.id.advertisement_page_area);
		splash_image = (ImageView) findViewById(R.id.splash_image);
		indicator_container = (LinearLayout) findViewById(R.id.tip_view);
		delay_time = (Button) findViewById(R.id.delay_time);
		// The skip button's listener and the ad adapter's item listener both route back into this
		// activity.
		delay_time.setOnClickListener(new SkipAdClickListener(this));
		advertisement_page = (ViewPager) findViewById(R.id.advertisement_page);
		advertisement_page.addOnPageChangeListener(this);
		advertisementAdapter = new SplashAdvertisementAdapter(this);
		advertisementAdapter.setListener(this);
		advertisement_page.setAdapter(advertisementAdapter);
	}
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Any page change, including a user swipe, cancels the pending countdown and relabels the
		// button before moving the highlight; a position beyond the built dots only does the
		// cancel.
		mHandler.removeCallbacks(advertisementRunnable);
		delay_time.setText(R.string.open_main_page_btn);
		if (position > indicator_container.getChildCount() - 1) {
			return;
		}
		if (currentIndicator != null) {
			currentIndicator
					.setImageResource(R.drawable.shape_indicator_noramll);
		}
		ImageView imageView = (ImageView) indicator_container
				.getChildAt(position);
		imageView.setImageResource(R.drawable.shape_indicator_selected);
		currentIndicator = imageView;

	}

	private void updateAdvertisementView(List<AdvertisementInfo> data) {
		isAdvertisement = true;
		advertisementAdapter.setAdvertisements(data);
		// Rebuilds one dot per ad with the first dot highlighted and a right margin on all but the
		// last, so 3 ads put margins on dots 0 and 1.
		indicator_container.removeAllViews();
		int size = advertisementAdapter.getCount();
		int indicatorSize = (int) getResources().getDimension(
				R.dimen.notice_indicator_size);
		for (int i = 0; i < size; i++) {
			ImageView indicator = new ImageView(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
			indicator.setLayoutParams(param);
			if (i == 0) {
				indicator.setImageResource(R.drawable.shape_indicator_selected);
				currentIndicator = indicator;
			} else {
				indicator.setImageResource(R.drawable.shape_indicator_noramll);
			}
			if (i < size - 1) {
				param.rightMargin = (int) getResources().getDimension(
						R.dimen.splash_advertisement_indicator_padding);
			}
			indicator_container.addView(indicator);
		}
		// Posts the countdown at once and swaps the ad area in for the splash image.
		mHandler.post(advertisementRunnable);
		advertisement_page_area.setVisibility(View.VISIBLE);
		splash_image.setVisibility(View.INVISIBLE);
	}

	public static int initCount = 0;

	// 处理有关H5连接
	private void requestH5Url() {
		// Cached URLs from the user preferences are copied into AppConfig before the request, so
		// they are set even if no reply arrives; ConfigLoadListener handles the reply.
		AppPrefs appPrefs = SpmCardApplication.getInstance().getUserPrefs();
		AppConfig.integralRankUrl = appPrefs.getIntegralrankurl();
		AppConfig.myPrizeUrl = appPrefs.getMyprizeurl();
		RequestInfo request = new RequestInfo(Model.GET);
        request.setUrl(ApiConstants.h5ConfigUrl);
        HttpRequestSender httpRequestSender = new HttpRequestSender();
        httpRequestSender.submit(request, new ConfigLoadListener(this));
	}
	/*
	 * 按类型启动应用
	 */
    private void startApp(AppInfo app){
    	// Type 1 launches or downloads a native app, 2 opens one of four bundled asset pages, 3
    	// goes through handleUrl, and 4 starts an activity class named by metainfo. Any other type
    	// shows a toast, and a null app does nothing.
    	if (app != null) {
			User user = SpmCardApplication.getInstance().getUserInfo();
			switch (app.getType()) {
			case 1:
				NativeAppInfo info = new NativeAppInfo();
				Gson gson = new Gson();
				try {
					info = gson.fromJson(app.getMetainfo(),NativeAppInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// The package name comes from maininfo and the component from addinfo. When
				// addinfo is empty, the package's launcher activity is used, and this screen
				// finishes only if opening succeeds.
				String packageName = info.getMaininfo();
				String addinfo = info.getAddinfo();
				if (!TextUtils.isEmpty(packageName)) {
					boolean isInstal = CommonUtils.isPackageInstalled(this, packageName);
					if (isInstal) {
						if (TextUtils.isEmpty(addinfo)) {
							addinfo = CommonUtils
									.getLauncherActivity(this, packageName);
						}
						if (!TextUtils.isEmpty(addinfo)) {
							boolean result = CommonUtils.openComponent(this,
									packageName, addinfo);
							if (!result) {
								ToastUtils.showToast(this, R.string.start_app_failed);
							} else {
								finish();
							}
						}
					} else {
						// When the package is not installed, ApkDownloader downloads it from durl
						// under the app's name, or a toast is shown when there is no URL.
						String downLoadUrl = info.getDurl();
						if (TextUtils.isEmpty(downLoadUrl)) {
							ToastUtils.showToast(this, R.string.start_app_failed);
						} else {
							ApkDownloader downloader = new ApkDownloader(
									this);
							downloader.startDownload(downLoadUrl,
									app.getName(), true);
						}

					}
				}
				break;
			case 2:
				// Requires user info; metainfo picks the asset page and module, and the screen
				// finishes even when metainfo matches none of the four values.
				if (user == null) {
					openLoginPage();
				} else {
					if(app.getMetainfo().equals("shake2H5")){
						Intent intent=new Intent(this, YEYWebPageModule.class);
						intent.putExtra("startUrl", "file:///android_asset/widget/shake/index.html");
			    		startActivity(intent);
					}else if(app.getMetainfo().equals("turntable")){
						Intent intent=new Intent(this, DZPWebPageModule.class);
						intent.putExtra("startUrl", "file:///android_asset/widget/turntable/index.html");
			    		startActivity(intent);
					}else if(app.getMetainfo().equals("H513179DA")){
						Intent intent=new Intent(this, SFLWebPageModule.class);
						intent.putExtra("startUrl", "file:///android_asset/widget/welfare/index.html");
			    		startActivity(intent);
					}else if(app.getMetainfo().equals("advertisement")){
						Intent intent=new Intent(this, ADWebPageModule.class);
						intent.putExtra("startUrl", "file:///android_asset/widget/advertisement/index.html");
			    		startActivity(intent);
					}
					finish();
				}
				break;
			case 3:
				handleUrl(app);
				break;
			case 4:
				if (SpmCardApplication.getInstance().getUserInfo() == null) {
					openLoginPage();
				} else {
					try {
						Intent intent=new Intent();
						// The class name is resolved against this app's own package; a failure to
						// start is caught and reported as an unknown app type.
						intent.setClassName(SplashActivity.this, app.getMetainfo());
						SplashActivity.this.startActivity(intent);
						finish();
					} catch (Exception e) {
						ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
					}
				}

				break;
			default:
				ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
				break;
			}
		}
    }
    
	private void handleUrl(AppInfo app) {
        User user = SpmCardApplication.getInstance().getUserInfo();
        String originalUrl = app.getMetainfo();
        // A positive sid appends userid, token and pid (the encrypted device id) to metainfo,
        // leaving userid and token empty when logged out, so a base X becomes
        // X?userid=&token=&pid=.... sid 4 also requires login and opens CropCircleActivity with a
        // "url" extra. A sid of 0 or below opens metainfo unchanged.
        if (app.getSid() > 0) {
            switch (app.getSid()) {
                // sid 2 and the default branch build the same URL and both open WebViewActivity
                // with "startUrl".
                case 2:
                    String url;
                    if (user == null) {
                    	url = originalUrl + "?userid=&token=&pid=" + EncryptUtils.encrypt(CommonUtils.getDeviceId(this));
                    } else {
                    	url = originalUrl + "?userid="
                                + user.getAccount() + "&token="
                                + user.getToken() + "&pid=" + EncryptUtils.encrypt(CommonUtils.getDeviceId(this));
                    }
                    Intent intent2 = new Intent(this,
                            WebViewActivity.class);
                    intent2.putExtra("startUrl", url);
                    startActivity(intent2);
                    finish();
                    break;
                case 4:
                    if (user == null) {
                        openLoginPage();
                    } else {
                    	url = originalUrl + "?userid="
                                + user.getAccount() + "&token="
                                + user.getToken() + "&pid=" + EncryptUtils.encrypt(CommonUtils.getDeviceId(this));
                        intent2 = new Intent(this,
                                CropCircleActivity.class);
                        intent2.putExtra("url", url);
                        startActivity(intent2);
                            finish();
                    }
                    break;
                default:
                    Intent intent = new Intent(this,
                            WebViewActivity.class);
                    if (user == null) {
                        url = originalUrl + "?userid=&token=&pid=" + EncryptUtils.encrypt(CommonUtils.getDeviceId(this));
                    } else {
                        url = originalUrl + "?userid="
                                + user.getAccount() + "&token="
                                + user.getToken() + "&pid=" + EncryptUtils.encrypt(CommonUtils.getDeviceId(this));
                    }
                    intent.putExtra("startUrl", url);
                    startActivity(intent);
                    finish();
                    break;
            }
        } else {
            Intent intent = new Intent(this,
                    WebViewActivity.class);
            String url = originalUrl;
            intent.putExtra("startUrl", url);
            startActivity(intent);
            finish();
        }
    }
	private void openLoginPage() {
		// This screen is not finished, so it stays beneath the login page.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
}
