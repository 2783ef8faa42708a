/*
 * Shows a full-screen dialog of paged adverts with a row of dot indicators, and turns a tapped
 * page into navigation. showNotices builds the dialog, pager and adapter once and fills them
 * through setupPages. The pager reports page changes back here to move the highlighted dot, and
 * the adapter reports taps to onPageClicked. A tap closes the dialog and passes the advert's
 * AppInfo to handleAppClick, which dispatches on its type to a local app, a bundled page, a web
 * page or an activity, sending logged-out users to login first.
 */
package com.lansadex.spmcard.activity.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lansadex.apicloud.module.ADWebPageModule;
import com.lansadex.apicloud.module.DZPWebPageModule;
import com.lansadex.apicloud.module.SFLWebPageModule;
import com.lansadex.apicloud.module.YEYWebPageModule;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.adapter.NoticePageAdapter;
import com.lansadex.spmcard.adapter.OnPageSelectedListener;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.core.model.AdvertisementInfo;
import com.lansadex.spmcard.core.model.AdvertisementModel;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.User;

import java.util.List;

/**
 * 公告业务处理类
 */
public class NoticeHandler implements OnPageChangeListener, OnClickListener, OnPageSelectedListener {

	/**
	 * Used for views, resources, toasts and starting activities; goToLogin casts it to Activity,
	 * so it must be one whenever a login redirect can happen.
	 */
	private Context context;

	/**
	 * Non-null from the showNotices that builds it until dismissDialog; while set, later
	 * showNotices calls reuse it and its views instead of inflating again.
	 */
	private Dialog dialog;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * The dot currently drawn as enabled; setupPages points it at the first dot and onPageSelected
	 * moves it, so one dot is highlighted at a time.
	 */
	private ImageView selectedIndicator;
	private NoticePageAdapter pageAdapter;

	public NoticeHandler(Context context) {
		this.context = context;
	}

	public void showMessage(boolean showToast, String message) {
		if (showToast) {
			ToastUtils.showToast(context, message);
		}
	}

	/**
	 * 展示活动公告内容
	 */
	public boolean showNotices(AdvertisementModel model, boolean isDebug) {
		// Becomes true only when at least one advert exists and the dialog is shown.
		boolean success = false;

		List<AdvertisementInfo> adverts = model.getData();
		if ((adverts != null && adverts.size() >= 1)) {

			// A dialog still held here was built earlier and not dismissed, so only its pages and
			// dots are refreshed.
			if (dialog != null) {
				setupPages(adverts);
				dialog.show();
				success = true;
			} else {
				dialog = new Dialog(context, R.style.ProgressDialog);

				View view = View.inflate(context, R.layout.notice_dialog, null);
				dialog.setContentView(view);
				// Tapping the dialog's root area closes it just like the close button, see
				// onClick.
				view.findViewById(R.id.notice_dialog_root).setOnClickListener(this);
				view.findViewById(R.id.close_btn).setOnClickListener(this);

				indicatorLayout = (LinearLayout) view.findViewById(R.id.notice_indicator);

				viewPager = (ViewPager) view.findViewById(R.id.notice_page);
				viewPager.addOnPageChangeListener(this);
				pageAdapter = new NoticePageAdapter(context);
				// The adapter reports page taps to onPageClicked through this listener.
				pageAdapter.setListener(this);
				viewPager.setAdapter(pageAdapter);

				dialog.getWindow().setWindowAnimations(R.style.DialogAlphaWindowAnim);

				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes(lp);

				setupPages(adverts);
				dialog.show();
				success = true;
			}
		} else {
			// A null or empty advert list never shows the dialog, and the message appears only
			// when isDebug is true.
			showMessage(isDebug, "暂无活动公告");
		}

		return success;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

		// Skips positions with no matching dot: with 3 dots, positions 0 to 2 pass (2 <= 3 - 1)
		// and 3 is ignored, so getChildAt never returns null here.
		if (position <= indicatorLayout.getChildCount() - 1) {

			// The previously highlighted dot is switched off before the new one is switched on.
			if (selectedIndicator != null) {
				selectedIndicator.setImageResource(R.drawable.notice_switch_disenable);
			}

			ImageView selected = (ImageView) indicatorLayout.getChildAt(position);
			selected.setImageResource(R.drawable.notice_switch_enable);

			selectedIndicator = selected;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_dialog_root:
		case R.id.close_btn:
			dismissDialog();
			break;
		}
	}

	/**
	 * Replaces the adapter's adverts and rebuilds one dot per page the adapter reports, so the dot
	 * count follows getCount rather than the list size.
	 */
	private void setupPages(List<AdvertisementInfo> adverts) {
		pageAdapter.setAdvertisements(adverts);

		// Old dots are removed so a reused dialog does not collect dots from earlier calls.
		indicatorLayout.removeAllViews();
		int count = pageAdapter.getCount();

		for (int i = 0; i < count; i++) {

			ImageView indicatorView = new ImageView(context);
			int indicatorSize = (int) context.getResources().getDimension(R.dimen.notice_indicator_size);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
			params.leftMargin = (int) context.getResources().getDimension(R.dimen.notice_indicator_padding);
			params.rightMargin = (int) context.getResources().getDimension(R.dimen.notice_indicator_padding);
			indicatorView.setLayoutParams(params);

			// The first dot starts enabled and becomes the tracked selection, replacing any dot
			// kept from an earlier fill.
			if (0 == i) {
				indicatorView.setImageResource(R.drawable.notice_switch_enable);
				selectedIndicator = indicatorView;
			} else {
				indicatorView.setImageResource(R.drawable.notice_switch_disenable);
			}

			indicatorLayout.addView(indicatorView);
		}
	}

	/**
	 * Clearing the field makes the next showNotices build a new dialog, pager and adapter; a
	 * dialog that is not showing is left alone.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onPageClicked(int position) {
		AdvertisementInfo ad = pageAdapter.getAdvertisement(position);
		// A null advert means the tap does nothing and the dialog stays open.
		if (ad != null) {
			// The dialog closes before navigation, whether or not the advert carries a usable app.
			dismissDialog();
			try {
				AppInfo appInfo = ad.getApp();
				if (appInfo != null && !TextUtils.isEmpty(appInfo.getMetainfo())) {
					if ("advertisement".equals(appInfo.getMetainfo())) {
						ADWebPageModule.Aid = String.valueOf(ad.getId());
					}
					handleAppClick(appInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches on getType(): 1 local app, 2 bundled page, 3 web page, 4 in-app activity,
	 * anything else a start-failure toast. A null app or empty metainfo returns without action.
	 */
	public void handleAppClick(AppInfo appInfo) {

		if (appInfo == null || TextUtils.isEmpty(appInfo.getMetainfo())) {
			return;
		}

		if ("advertisement".equals(appInfo.getMetainfo())) {
			ADWebPageModule.Aid = String.valueOf(appInfo.getId());
		}
		User user = SpmCardApplication.getInstance().getUserInfo();
		switch (appInfo.getType()) {
		case 1:
			// 本地应用
			NativeAppInfo info = new NativeAppInfo();
			Gson g = new Gson();
			try {
				// For local apps metainfo holds JSON; malformed JSON is printed and the empty
				// NativeAppInfo created above is kept.
				info = g.fromJson(appInfo.getMetainfo(), NativeAppInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			String packageName = info.getMaininfo();
			String className = info.getAddinfo();

			if (!TextUtils.isEmpty(packageName)) {
				if (!CommonUtils.isPackageInstalled(context, packageName)) {
					// 提示安装
					if (TextUtils.isEmpty(info.getDurl())) {
						ToastUtils.showToast(context, "应用未安装");
					} else {
						ApkDownloader downloader = new ApkDownloader(context);
						downloader.startDownload(info.getDurl(), appInfo.getName(), true);
					}
				} else {
					// Without an explicit class the package's launcher activity is looked up; if
					// that is also empty, no launch is tried and no toast shown.
					if (TextUtils.isEmpty(className)) {
						className = CommonUtils.getLauncherActivity(context, packageName);
					}

					if (!TextUtils.isEmpty(className) && !CommonUtils.openComponent(context, packageName, className)) {
						ToastUtils.showToast(context, "应用启动失败");
					}
				}
			}
			break;
		case 2: // 微页面
			if (user == null) {
				goToLogin();
				return;
			}

			// Each known metainfo key opens its own module activity with a bundled HTML entry page
			// as startUrl; an unknown key opens nothing.
			if (appInfo.getMetainfo().equals("shake2H5")) {
				Intent intent = new Intent(context, YEYWebPageModule.class);
				intent.putExtra("startUrl", "file:///android_asset/widget/shake/index.html");
				context.startActivity(intent);
			} else if (appInfo.getMetainfo().equals("turntable")) {
				Intent intent = new Intent(context, DZPWebPageModule.class);
				intent.putExtra("startUrl", "file:///android_asset/widget/turntable/index.html");
				context.startActivity(intent);
			} else if (appInfo.getMetainfo().equals("H513179DA")) {
				Intent intent = new Intent(context, SFLWebPageModule.class);
				intent.putExtra("startUrl", "file:///android_asset/widget/welfare/index.html");
				context.startActivity(intent);
			} else if (appInfo.getMetainfo().equals("advertisement")) {
				Intent intent = new Intent(context, ADWebPageModule.class);
				intent.putExtra("startUrl", "file:///android_asset/widget/advertisement/index.html");
				context.startActivity(intent);
			}
			break;
		case 3: // Web页
			openWebPage(appInfo);
			break;
		case 4: // 原生页
			if (SpmCardApplication.getInstance().getUserInfo() == null) {
				goToLogin();
				return;
			}

			try {
				Intent intent = new Intent();
				// Metainfo is taken as a fully qualified activity class name in this app's
				// package; a name that cannot be started ends in the failure toast.
				intent.setClassName(context, appInfo.getMetainfo());
				context.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast(context, R.string.start_app_failed);
			}
			break;
		default:
			ToastUtils.showToast(context, R.string.start_app_failed);
			break;
		}
	}

	/**
	 * For a positive sid, appends userid, token and an encrypted device id: metainfo m, account
	 * u1, token t gives m?userid=u1&token=t&pid= plus the encrypted id, or
	 * m?userid=&token=&pid=... when logged out. A sid of zero or less opens metainfo unchanged.
	 */
	private void openWebPage(AppInfo appInfo) {

		User user = SpmCardApplication.getInstance().getUserInfo();

		String url = appInfo.getMetainfo();

		if (appInfo.getSid() > 0) {
			switch (appInfo.getSid()) {
			case 2:

				if (user == null) {
					url += "?userid=&token=&pid=" + EncryptUtils.encrypt(CommonUtils.getDeviceId(context));
				} else {
					url += "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid="
							+ EncryptUtils.encrypt(CommonUtils.getDeviceId(context));
				}

				Intent webIntent = new Intent(context, WebViewActivity.class);
				webIntent.putExtra("startUrl", url);
				context.startActivity(webIntent);
				break;
			// Sid 4 needs login and opens CropCircleActivity, which takes the URL under the url
			// extra rather than startUrl.
			case 4:
				if (user == null) {
					// 请先登录
					goToLogin();
					return;
				}

				url += "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid="
						+ EncryptUtils.encrypt(CommonUtils.getDeviceId(context));
				Intent intent = new Intent(context, CropCircleActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
				break;
			// Any other positive sid behaves exactly like sid 2.
			default:
				if (user == null) {
					url += "?userid=&token=&pid=" + EncryptUtils.encrypt(CommonUtils.getDeviceId(context));
				} else {
					url += "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid="
							+ EncryptUtils.encrypt(CommonUtils.getDeviceId(context));
				}

				Intent intent2 = new Intent(context, WebViewActivity.class);
				intent2.putExtra("startUrl", url);
				context.startActivity(intent2);
				break;
			}
		} else {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("startUrl", url);
			context.startActivity(intent);
		}
	}

	private void goToLogin() {
		// Throws ClassCastException if the handler was built with a non-Activity context; the
		// login result returns with request code 1.
		Activity activity = (Activity) context;
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
	}
}
