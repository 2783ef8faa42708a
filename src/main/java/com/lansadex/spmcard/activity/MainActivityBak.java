/*
 * Builds the home screen of the card app: a header with the user's avatar, nickname, level,
 * balance and points, a grid of launchable apps, a notice button and a pull-down panel. onCreate
 * wires views, caches, broadcast receivers, an update check and a background service, and each
 * onResume refreshes notices, user info and data. Network work runs through request objects that
 * report back to response(), which routes each reply by the numeric id passed to request(). App
 * clicks are dispatched by app type to native packages, web apps, web pages or activity class
 * names, and several paths first send logged-out users to LoginActivity.
 */
package com.lansadex.spmcard.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.client.android.CaptureActivity;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.component.widget.RoundImageView;
import com.lansadex.component.widget.IntegralView;
import com.lansadex.component.widget.ChangedTitleBarListener;
import com.lansadex.component.widget.TTQGridView;
import com.lansadex.component.widget.TTQPullView;
import com.lansadex.component.x5.TTLX5Activity;
import com.lansadex.component.x5.X5Activity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.dialog.AppDownloadDialog;
import com.lansadex.spmcard.activity.dialog.ErrorDialog;
import com.lansadex.spmcard.activity.home.HomeViewHelper;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.menu.SlideMenuActivity;
import com.lansadex.spmcard.activity.notice.NoticeHandler;
import com.lansadex.spmcard.activity.service.SignTipService;
import com.lansadex.spmcard.activity.setting.SettingActivity;
import com.lansadex.spmcard.activity.sign.SignActivity;
import com.lansadex.spmcard.dialog.StoreSelectDialog;
import com.lansadex.spmcard.adapter.AppGridAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.AppUtils;
import com.lansadex.spmcard.util.DeviceUtils;
import com.lansadex.spmcard.util.FormatUtils;
import com.lansadex.spmcard.util.NetworkUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.AppListRequest;
import com.lansadex.spmcard.core.request.AvatarDownloadRequest;
import com.lansadex.spmcard.core.request.HttpRequest;
import com.lansadex.spmcard.core.request.IntegralRequest;
import com.lansadex.spmcard.core.request.SessionRequest;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.imageutils.ImageCache;
import com.lansadex.spmcard.core.imageutils.ImageFileUtils;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.AppListInfo;
import com.lansadex.spmcard.core.model.IntegralInfo;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.db.AppInfoDao;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.SDK_WebApp;
import io.dcloud.SDK_WebView;
import io.dcloud.TTQ_Plugin;

import java.util.ArrayList;
import java.util.List;

public class MainActivityBak extends BaseActivity<AppListInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, ChangedTitleBarListener {
	
	/**
	 * Memory and disk bitmap cache under the "thumbtitle" directory, which is the same directory
	 * updateHeadPortrait downloads avatars into.
	 */
	private ImageCache imageCache;

	private TextView levelView, nickNameView;

	private RoundImageView headPortrait;

	private IntegralView balanceView, integralView;

	private Button integralRankingBtn, userInfoBtn;

	// 消息
	private View msgArea, splitView;

	// 消息数量
	private TextView msgCountView;

	// 标题栏
	private View titleBar;

	private TTQGridView appListView;

	private AppGridAdapter appGridAdapter;

	private TTQPullView pullView;

	private HomeViewHelper homeViewHelper;

	// 是否第一次加载
	private boolean firstLoad = true;

	private View appListFillView;

	private HttpRequest httpReq;

	Button noticeBtn;

	private SessionRequest sessionReq;

	private IntegralRequest integralReq;
	
	private AvatarDownloadRequest avatarReq;

	private UpdateHeadReceiver updateHeadReceiver;
	/**
	 * Both receivers are registered in registerReceivers and unregistered in onDestroy, so they
	 * live exactly as long as this activity.
	 */
	private MessageReceiver2 messageReceiver;
	
	private NoticeHandler noticeHandler;
	
	/**
	 * Filled by showAppList from the entries with id 11 and id 12, which are removed from the grid
	 * and opened through the "more" links instead.
	 */
	private String moreHlUrl, moreWeatherUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Views must exist before anything else runs, because registerReceivers, handleIntent and
		// the later onResume refresh all touch these fields.
		initViews();
		SpmCardApplication application = SpmCardApplication.getInstance();
		application.addActivity(this);
		imageCache = new ImageCache(this, "thumbtitle");
		registerReceivers();
		// The update check only runs with a connection; its reply, id 6001, is shown through
		// ErrorDialog in response().
		checkUpdate();
		// 开启签到提醒服务
		Intent intent = new Intent();
		intent.setClass(this,SignTipService.class);
		// The sign reminder service is started on every create; startService on an already running
		// service does not create a second instance.
		this.startService(intent);
		// Handled last, so a session check asked for by the launching intent runs after the views
		// and receivers are ready.
		handleIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (appGridAdapter != null) {
			appGridAdapter.resume();
			appGridAdapter.notifyDataSetChanged();
		}
		// Runs on every return to the screen, so notices, the header and the data reflect changes
		// made in other activities such as login or settings.
		refreshNoticeButton();
		refreshUserInfo();
		// With true, refreshData starts the integral thread instead of requesting the app list
		// directly.
		refreshData(true);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent only triggers handleIntent; getIntent() still returns the intent that
		// first created the activity.
		handleIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; leaving only happens through the confirm button of the
		// exit dialog.
		showExitDialog();
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_app_ask_title);
		builder.setMessage(R.string.exit_app_ask);
		builder.setNegativeButton(R.string.cancel_label, null);
		// A null listener on cancel just dismisses the dialog; ExitConfirmListener2 receives this
		// activity to act on confirmation.
		builder.setPositiveButton(R.string.confirm_label, new ExitConfirmListener2(this));
		builder.create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		appGridAdapter.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter and helper, then the receivers, and finally drops this activity
		// from the application's activity list.
		appGridAdapter.destroy();
		homeViewHelper.release();
		unregisterReceiver(updateHeadReceiver);
		unregisterReceiver(messageReceiver);
		SpmCardApplication application = SpmCardApplication.getInstance();
		application.removeActivity(this);
	}

	@Override
	protected void cancel() {
		super.cancel();
		// httpReq exists only if checkUpdate found a connection, hence the null check before
		// cancelling the update request.
		if (httpReq != null)
			httpReq.cancel();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getApp may return null for a position it cannot resolve, and handleAppClick ignores
		// null.
		AppInfo appInfo = appGridAdapter.getApp(position);
		handleAppClick(appInfo);
	}

	/**
	 * 处理应用点击事件
	 * 
	 * @param appInfo
	 */
	private void handleAppClick(AppInfo appInfo) {
		if (appInfo != null) {
			// Analytics events are chosen by substrings of the app name, independent of the app
			// type handled below.
			if (appInfo.getName().contains("摇一摇")) {
				MobclickAgent.onEvent(this, "b2cyao_5001");
			} else if (appInfo.getName().contains("商城")) {
				MobclickAgent.onEvent(this, "b2cstore_6001");
			}
			// Type 1 launches an installed package, 2 opens SDK_WebApp, 3 a web page, 4 an
			// activity by class name; any other value only shows a toast.
			switch (appInfo.getType()) {
			case 1:// 原生apk
				NativeAppInfo nativeInfo = new NativeAppInfo();
				Gson gson = new Gson();
				try {
					// If the metainfo JSON is malformed, the exception is logged and nativeInfo
					// keeps the empty instance created above, so mainInfo is empty and nothing is
					// launched.
					nativeInfo = gson.fromJson(appInfo.getMetainfo(), NativeAppInfo.class);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}
				String mainInfo = nativeInfo.getMaininfo();
				String addInfo = nativeInfo.getAddinfo();
				// An empty package name does nothing at all; a missing package either offers a
				// download from durl or reports that it is not installed.
				if (!TextUtils.isEmpty(mainInfo)) {
					if (!AppUtils.isInstalled(this, mainInfo)) {
						// 应用没有安装，下载该应用
						if (TextUtils.isEmpty(nativeInfo.getDurl()))
							ToastUtils.show(this, "应用未安装");
						else {
							AppDownloadDialog appDL = new AppDownloadDialog(this);
							appDL.show(nativeInfo.getDurl(), appInfo.getName(), true);
						}
					} else {
						if (TextUtils.isEmpty(addInfo)) {
							// 未指定启动页面时，取应用的启动页面
							addInfo = AppUtils.getLaunchActivity(this, mainInfo);
						}
						if (!TextUtils.isEmpty(addInfo) && !AppUtils.startApp(this, mainInfo, addInfo)) {
							ToastUtils.show(this, "应用启动失败");
						}
					}
				}
				break;
			case 2:// Web应用
				// Web apps need a logged-in user; gotoLogin uses request code 1, so
				// onActivityResult runs a session check after a successful login.
				if(SpmCardApplication.getInstance().getUser()==null) {
					gotoLogin();
					return;
				}
				if(appInfo.getMetainfo().equals("shake2H5")){
					// For this app id the two static TTQ_Plugin fields are cleared before the web
					// app opens.
					TTQ_Plugin.Atype="";
					TTQ_Plugin.Aid="";
				}
				Intent intent = new Intent(this, SDK_WebApp.class);
				intent.putExtra("appid", appInfo.getMetainfo());
				startActivity(intent);
				break;
			case 3:// 网页
				// Login handling for type 3 is left to openWebApp, which decides per sid.
				openWebApp(appInfo);
				break;
			case 4:// 按类名启动
				// 判断是否登录
				if (SpmCardApplication.getInstance().getUser() == null) {
					gotoLogin();
					return;
				}
				// 启动
				try {
					Intent i = new Intent();
					i.setClassName(this, appInfo.getMetainfo());
					startActivity(i);
				} catch (Exception e) {
					ToastUtils.show(this, "无法启动未知的应用类型,请升级应用");
				}
				break;
			default:
				ToastUtils.show(this, "无法启动未知的应用类型,请升级应用");
				break;
			}
		}
	}

	/**
	 * 打开网页应用
	 * @param appInfo
	 */
	private void openWebApp(AppInfo appInfo) {
		// The sid chooses the host activity and whether login is required; sid 0 or below opens
		// the metainfo URL unchanged in X5Activity.
		User user = SpmCardApplication.getInstance().getUser();

		String baseUrl = appInfo.getMetainfo();
		int sid = appInfo.getSid();
		String url = null;
		if (sid > 0) {
			switch (sid) {
			case 4:
				if (user == null) {
					gotoLogin();
					return;
				}

				// The URL appends query parameters to the metainfo; for example base "b", account
				// "u1" and token "t" give "b?userid=u1&token=t&pid=" followed by the encoded
				// device id.
				url = baseUrl + "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + DeviceUtils.encode(AppUtils.getDeviceId(this));
				Intent intent1 = new Intent(MainActivityBak.this, CropCircleActivity.class);
				intent1.putExtra("url", url);
				startActivity(intent1);
				break;
			case 2:
				if (user == null) {
					// sid 2 also works logged out: the userid and token parameters are sent with
					// empty values.
					url = baseUrl + "?userid=" + "&token=" + "&pid=" + DeviceUtils.encode(AppUtils.getDeviceId(this));
				} else {
					url = baseUrl + "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + DeviceUtils.encode(AppUtils.getDeviceId(this));
				}

				Intent intent2 = new Intent(MainActivityBak.this, TTLX5Activity.class);
				intent2.putExtra("url", url);
				startActivity(intent2);
				break;
			// Any other positive sid behaves like sid 2 but opens X5Activity instead of
			// TTLX5Activity.
			default:
				if (user == null) {
					url = baseUrl + "?userid=" + "&token=" + "&pid=" + DeviceUtils.encode(AppUtils.getDeviceId(this));
				} else {// 登录
					url = baseUrl + "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + DeviceUtils.encode(AppUtils.getDeviceId(this));
				}

				Intent intent3 = new Intent(MainActivityBak.this, X5Activity.class);
				intent3.putExtra("url", url);
				startActivity(intent3);
				break;
			}

		} else {
			Intent intent = new Intent(MainActivityBak.this, X5Activity.class);
			intent.putExtra("url", baseUrl);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		// The first branches need no login; every other id goes through the login check below.
		if (view.getId() == R.id.user_info_btn) {
			openSlideMenu();
			MobclickAgent.onEvent(this, "home_menu_30064");
		} else if (view.getId() == R.id.tv_more_wea) {
			openWebView(moreWeatherUrl);
		} else if (view.getId() == R.id.iv_hide_icon) {
			pullView.close(true);
		} else if (view.getId() == R.id.tv_more_hl) {
			openWebView(moreHlUrl);
		}  else if (view.getId() == R.id.weather_summary) {
			// Tapping the weather summary toggles the pull view open or closed.
			pullView.toggle(Boolean.valueOf(true));
		} else {
			User user = SpmCardApplication.getInstance().getUser();
			// A logged-out user is sent to login for any of the remaining ids, whatever they are.
			if (user == null) {
				gotoLogin();
				MobclickAgent.onEvent(this, "login_1001");
			} else {
				switch (view.getId()) {
				case R.id.integral_view:
					openActCenter(user);
					MobclickAgent.onEvent(this, "home_integral_30063");
					break;
				// integarl_ranking is the balance view bound in initViews, so this case opens the
				// balance screen, while integral_ranking below is the ranking button.
				case R.id.integarl_ranking:
					openMyBalance(user);
					MobclickAgent.onEvent(this, "home_balance_30061");
					break;
				case R.id.integral_ranking:
					// rankingUrl is a static field on IntegralRequest; while it is empty the
					// button does nothing.
					if (!TextUtils.isEmpty(IntegralRequest.rankingUrl)) {
						String url = IntegralRequest.rankingUrl + "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + DeviceUtils.encode(AppUtils.getDeviceId(this));
						Intent i = new Intent(this, TTLX5Activity.class);
						i.putExtra("url", url);
						startActivity(i);
					}
					break;
				case R.id.sign_in_btn:
					// 签到
					MobclickAgent.onEvent(this, "home_sign_30066");
					startActivity(new Intent(this, SignActivity.class));
					break;
				case R.id.scan_btn:
					// 二维码扫描
					startActivity(new Intent(this, CaptureActivity.class));
					break;
				case R.id.recommend_btn:
					// 推荐
					openRecommend(user);
					MobclickAgent.onEvent(this, "home_spread_30065");
					break;
				case R.id.head_portrait:
				// Both the avatar and the nickname open the settings screen.
				case R.id.nick_name:
					// 修改昵称或头像
					startActivity(new Intent(this, SettingActivity.class));
					MobclickAgent.onEvent(this, "cardsetting_3001");
					break;
				case R.id.msg_area:
					startActivity(new Intent(this, MessageActivity.class));
					break;
				}
			}
		}
	}

	private void openWebView(String homeWebUrl) {
		// An empty URL, such as a "more" link that showAppList never filled, is ignored.
		if (!TextUtils.isEmpty(homeWebUrl)) {
			Intent intent = new Intent(this, SDK_WebView.class);
			intent.putExtra("url", homeWebUrl);
			startActivity(intent);
		}
	}

	/**
	 * 启动侧边栏
	 */
	private void openSlideMenu() {
		Intent i = new Intent(this, SlideMenuActivity.class);
		startActivity(i);
	}

	private void openRecommend(User user) {
		// Users whose shop type is "1" get a store selection dialog and StoreSelectListener
		// handles the choice; everyone else goes straight to RecommendActivityBak.
		if ("1".equals(user.getShoptype())) {
			final StoreSelectDialog storeDialog = new StoreSelectDialog(this, getString(R.string.select_store));
			storeDialog.setOnSelectListener(new StoreSelectListener(this, storeDialog));
		} else {
			startActivity(new Intent(this, RecommendActivityBak.class));
		}
	}

	private void openMyBalance(User user) {
		Intent intent = new Intent(this, MyBalanceActivity.class);
		// The amounts come from the cached User, which updateIntegralResponse overwrites after
		// each successful integral request.
		intent.putExtra("balance_all", user.getTotalMoney());
		intent.putExtra("balance_gift", user.getFreeMoney());
		startActivity(intent);
	}

	private void openActCenter(User user) {
		Intent intent = new Intent(this, ActCenterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void response(ResponseEvent responseEvent) {
		// Request ids: 4000 app list, 6001 update check, 5001 avatar download, 10000 integral,
		// 9101 session check, 13001 passed on to homeViewHelper.
		if (responseEvent.getRequestId() == 4000) {
			// 应用列表加载
			if (responseEvent.getStatus() == 1001) {
				// dataManager is the AppListRequest created in requestAppList; the list is only
				// shown when the status is 1001 and the code is "0000".
				if ("0000".equals(dataManager.getData().getCode())) {
					showAppList(dataManager.getData().getResultlist(), false);
				}
			}
		} else if (responseEvent.getRequestId() == 6001) {
			ErrorDialog errorDialog = new ErrorDialog(this);
			errorDialog.show(httpReq.getResult(), responseEvent.getStatus());
		} else if (responseEvent.getRequestId() == 5001) {
			// 头像加载
			updateHeadResponse(responseEvent);
		} else if (responseEvent.getRequestId() == 10000) {
			// 修改用户金额
			updateIntegralResponse(responseEvent);
		} else if (responseEvent.getRequestId() == 9101) {
			// session验证
			if (responseEvent.getStatus() == 1001) {
				String code = sessionReq.getResult().getCode();
				if ("0000".equals(code)) {
					// A valid session only re-reads the notice button; the header and data are
					// refreshed by the next onResume.
					refreshNoticeButton();
				} else if ("0008".equals(code)) {
				}
			}
		} else if(responseEvent.getRequestId() == 13001) {
			homeViewHelper.handleResponse(responseEvent);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; request code 1 is the one gotoLogin passes, so a completed
		// login triggers a session check.
		if (resultCode == -1) {
			switch (requestCode) {
			case 1:
				// 登录返回
				sessionReq = new SessionRequest(Model.GET);
				sessionReq.request(9101, new Object[] {});
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTitleBarChanged(boolean isExpand) {
		// The tag holds the colour currently applied, so the background is only set when the state
		// actually changes; initViews seeds it with the expanded colour, making the first expanded
		// call a no-op.
		if (isExpand) {
			if ((Integer) titleBar.getTag() != 0x07FFFFFF) {
				titleBar.setBackgroundColor(0x07FFFFFF);
				titleBar.setTag(0x07FFFFFF);
			}
		} else {
			if ((Integer) titleBar.getTag() != 0xFF00A53C) {
				titleBar.setBackgroundColor(0xFF00A53C);
				titleBar.setTag(0xFF00A53C);
			}
		}
	}

	private void gotoLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		// Started for a result so onActivityResult can check the session once login succeeds.
		startActivityForResult(i, 1);
	}

	final void showAppList(List<AppInfo> appList, boolean isRefresh) {
		// An empty or null list only shows the fill view before the first non-empty load;
		// afterwards the grid keeps its previous apps.
		if (appList == null || appList.isEmpty()) {
			if (firstLoad) {
				appListFillView.setVisibility(View.VISIBLE);
				appListView.setVisibility(View.INVISIBLE);
			}
		} else {
			firstLoad = false;
			appListFillView.setVisibility(View.INVISIBLE);
			appListView.setVisibility(View.VISIBLE);
			// Entries are removed from a copy while iterating the original list, which avoids a
			// ConcurrentModificationException; for ids [3, 11, 12] the grid receives [3].
			List<AppInfo> list = new ArrayList<AppInfo>(appList);
			for (AppInfo appInfo : appList) {
				if (11 == appInfo.getId()) {
					list.remove(appInfo);
					moreHlUrl = appInfo.getMetainfo();
				}
				if (12 == appInfo.getId()) {
					list.remove(appInfo);
					moreWeatherUrl = appInfo.getMetainfo();
				}
			}
			appGridAdapter.setApps(list, isRefresh);
			SpmCardApplication app = SpmCardApplication.getInstance();
			// An app stored as pending is launched once a list is available, then cleared so it
			// does not launch again on the next refresh.
			AppInfo appInfo = app.getPendingAppInfo();
			if (appInfo != null) {
				handleAppClick(appInfo);
				app.setPendingAppInfo(null);
			}
		}
	}

	public void refreshNoticeButton() {
		AppInfoDao dao = AppInfoDao.getInstance(this);
		// The DAO is refreshed before reading so messages stored by other screens or receivers are
		// included.
		dao.refresh();
		List<MessageInfo> l = dao.getMessages();
		if (l == null || l.size() < 1) {
			noticeBtn.setVisibility(View.INVISIBLE);
		} else {
			noticeBtn.setVisibility(View.VISIBLE);
			for (MessageInfo info : l) {
				// A single unread message, read status 0, is enough for the unread drawable; the
				// read drawable is set only when every message has been read.
				if (info.getReadStatus() == 0) {
					noticeBtn.setBackgroundResource(R.drawable.btn_notice_unread_selector);
					return;
				}
			}
			noticeBtn.setBackgroundResource(R.drawable.btn_notice_readed_selector);
		}
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// Logged-out users see the login label, the default avatar and placeholder amounts; for
		// logged-in users the amounts and avatar are filled later by the integral and avatar
		// requests.
		final User user = SpmCardApplication.getInstance().getUser();
		if (null == user) {
			nickNameView.setText(R.string.login_label);
			levelView.setVisibility(View.INVISIBLE);
			headPortrait.setImageResource(R.drawable.default_head_portrait_white);
			balanceView.setValue(R.string.non_money_label);
			integralView.setValue(R.string.non_money_label);
			integralRankingBtn.setVisibility(View.INVISIBLE);
		} else {
			nickNameView.setText(user.getNickname());
			levelView.setText(user.getLevel());
			levelView.setVisibility(View.VISIBLE);
			integralRankingBtn.setText(R.string.integral_ranking_label2);
			integralRankingBtn.setVisibility(View.VISIBLE);
		}
		// Passing 0 always takes the reset branch, hiding the message area and setting the stored
		// count back to 0.
		updateMessageCount(0);
	}

	private void updateMessageCount(int newmsgcount) {
		AppConfig config = SpmCardApplication.getInstance().getConfig();
		// The area is also hidden when the message setting in AppConfig is empty, whatever the
		// count.
		if (newmsgcount < 1 || TextUtils.isEmpty(config.getMessageSetting())) {
			msgArea.setVisibility(View.GONE);
			splitView.setVisibility(View.VISIBLE);
			msgCountView.setTag(0);
		} else {
			// The running total lives in the view's tag, which initViews seeds with 0; a tag of 2
			// plus 3 new messages shows 5.
			int count = (Integer) msgCountView.getTag() + newmsgcount;
			msgCountView.setTag(count);
			String msg = getString(R.string.msg_count_label, count);
			msgCountView.setText(msg);
			msgArea.setVisibility(View.VISIBLE);
			splitView.setVisibility(View.GONE);
			appGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData(boolean isFirst) {
		// When isFirst is true the app list is not requested here but by the integral thread; when
		// logged in the avatar, integral and cached app list are also loaded.
		homeViewHelper.refresh();
		// 加载应用列表和用户数据
		if (isFirst) {
			startIntegralThread();
		} else {
			requestAppList();
		}
		if (SpmCardApplication.getInstance().isLoggedIn()) {
			updateHeadPortrait();
			requestIntegral();
			// The cached list from the DAO is shown at once, before any network reply, through the
			// same showAppList path.
			loadCachedAppList();
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {

		appListFillView = findViewById(R.id.app_list_fill_view);

		noticeBtn = (Button) findViewById(R.id.notice_btn);
		noticeBtn.setOnClickListener(this);

		// 打开扫码界面
		findViewById(R.id.scan_btn).setOnClickListener(this);
		// 打开侧边栏
		userInfoBtn = (Button) findViewById(R.id.user_info_btn);
		userInfoBtn.setOnClickListener(this);
		// 签到
		findViewById(R.id.sign_in_btn).setOnClickListener(this);
		findViewById(R.id.weather_summary).setOnClickListener(this);

		appListView = (TTQGridView) findViewById(R.id.app_list);
		appListView.setOnItemClickListener(this);
		appGridAdapter = new AppGridAdapter(this);
		appListView.setAdapter(appGridAdapter);
		appListView.setOnItemClickListener(this);

		// 昵称
		nickNameView = (TextView) findViewById(R.id.nick_name);
		nickNameView.setOnClickListener(this);
		// 会员等级
		levelView = (TextView) findViewById(R.id.level);
		// 头像
		headPortrait = (RoundImageView) findViewById(R.id.head_portrait);
		headPortrait.setOnClickListener(this);
		// 余额
		balanceView = (IntegralView) findViewById(R.id.integarl_ranking);
		balanceView.setOnClickListener(this);
		balanceView.setLabel(R.string.balance_label);
		balanceView.setValue(R.string.non_money_label);
		// 积分金额
		integralView = (IntegralView) findViewById(R.id.integral_view);
		integralView.setOnClickListener(this);
		integralView.setLabel(R.string.integral_label);
		integralView.setValue(R.string.non_money_label);
		// 展示积分排名
		integralRankingBtn = (Button) findViewById(R.id.integral_ranking);
		integralRankingBtn.setOnClickListener(this);

		msgArea = findViewById(R.id.msg_area);
		msgArea.setOnClickListener(this);

		msgCountView = (TextView) findViewById(R.id.msg_count);
		// The tag must start as an Integer, because updateMessageCount casts it before adding to
		// it.
		msgCountView.setTag(0);

		splitView = (View) findViewById(R.id.splite_view);

		// 标题栏
		titleBar = findViewById(R.id.title_bar);
		// Seeds the colour tag read by onTitleBarChanged; without it the Integer cast there would
		// fail on a null tag.
		titleBar.setTag(0x07FFFFFF);

		pullView = (TTQPullView) findViewById(R.id.pull_view);
		// The pull view reports expand and collapse back to onTitleBarChanged.
		pullView.setChangedTitleBarListener(this);

		homeViewHelper = new HomeViewHelper(this, findViewById(R.id.root_view));
		
		noticeHandler = new NoticeHandler(this);
	}

	private void startIntegralThread() {
		// The thread receives this activity, and refreshData relies on it in place of a direct
		// requestAppList call.
		IntegralLoadThread integralThread = new IntegralLoadThread(this);
		integralThread.start();
	}

	final void requestAppList() {
		// The AppListRequest is created once and reused, and its result is read in response() for
		// id 4000.
		if (dataManager == null) {
			dataManager = new AppListRequest();
		}
		dataManager.request(4000, new Object[] {});
	}

	private void checkUpdate() {
		if (NetworkUtils.isConnected(this)) {
			httpReq = new HttpRequest(Model.GET);
			httpReq.request(6001, new Object[] {});
		}
	}

	private void handleIntent(Intent intent) {
		// Only intents with forward_main_page set to true start a session check; its reply, id
		// 9101, is handled in response().
		if (intent != null && intent.getBooleanExtra("forward_main_page", false)) {
			sessionReq = new SessionRequest(Model.GET);
			sessionReq.request(9101, new Object[] {});
		}
	}

	final void updateHeadPortrait() {
		User user = SpmCardApplication.getInstance().getUser();
		// Only called when logged in; a user without a logo keeps whatever image the header
		// already shows.
		if (user.getLogo() != null) {
			String url = "http://avatar.example:9086//" + user.getLogo();
			// The file name comes from the URL, so updateHeadResponse, which builds the same URL,
			// finds the file this download writes.
			final String fileName = AppUtils.getFileName(url);
			if (imageCache.getFromMemory(fileName) != null) {
				Bitmap bitmap = imageCache.getFromMemory(fileName);
				headPortrait.setImageBitmap(bitmap);
			} else if (imageCache.getFromDisk(fileName) != null) {
				Bitmap bitmap = imageCache.getFromDisk(fileName);
				headPortrait.setImageBitmap(bitmap);
			} else {
				// Memory is checked first, then disk; on a miss the default avatar is shown while
				// the download runs, and the reply arrives as id 5001.
				headPortrait.setImageResource(R.drawable.default_head_portrait_white);
				String filePath = ImageFileUtils.getFilePath(ImageFileUtils.getCacheDir(this, "thumbtitle"), fileName);
				avatarReq = new AvatarDownloadRequest(Model.GET, fileName, filePath);
				avatarReq.request(5001, new Object[] { url });
			}
		}
	}

	private void updateHeadResponse(ResponseEvent responseEvent) {
		if (responseEvent.getStatus() == 1001) {
			String url = "http://avatar.example:9086//" + SpmCardApplication.getInstance().getUser().getLogo();
			final String fileName = AppUtils.getFileName(url);
			// Decodes the file the download wrote; a null bitmap leaves the default avatar in
			// place and nothing is cached.
			Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtils.getFilePath(ImageFileUtils.getCacheDir(this, "thumbtitle"), fileName));
			if(bitmap != null){
				imageCache.put(fileName, bitmap);
				headPortrait.setImageBitmap(bitmap);
			}
		}
	}

	final void requestIntegral() {
		// The request object is created once and reused; response() reads its result for id 10000.
		if (integralReq == null) {
			integralReq = new IntegralRequest(Model.GET);
		}
		integralReq.request(10000, new Object[0]);
	}

	private void loadCachedAppList() {
		AppInfoDao dao = AppInfoDao.getInstance(this);
		List<AppInfo> adList = dao.getAppList();
		showAppList(adList, false);
	}

	private void updateIntegralResponse(ResponseEvent responseEvent) {
		// Any exception while applying the reply is swallowed, leaving the header as it was.
		try {
			if (responseEvent.getStatus() == 1001) {
				IntegralInfo mInfo = integralReq.getResult();
				if (mInfo != null) {
					if ("0000".equals(mInfo.getCode())) {
						User user = SpmCardApplication.getInstance().getUser();
						// The shared User is updated before the views so that other screens, such
						// as the balance screen, read the new values.
						user.setMoney(mInfo.getMoney());
						user.setTotalMoney(mInfo.getToalmoney());
						user.setFreeMoney(mInfo.getFreemoney());
						user.setIntegral(mInfo.getIntegral());
						user.setCouponNum(String.valueOf(mInfo.getCouponNum()));
						user.setIntegralranknum(mInfo.getIntegralranknum());
						user.setCouponamount(mInfo.getCouponamount());
						
						if (!TextUtils.isEmpty(mInfo.getToalmoney())) {
							// The total is number-formatted and then money-formatted; an empty
							// result shows the placeholder label instead of the money label.
							String money = FormatUtils.formatNumber(mInfo.getToalmoney());
							money = AppUtils.formatMoney(money);
							if (TextUtils.isEmpty(money)) {
								money = getString(R.string.non_money_label);
							} else {
								money = getString(R.string.money_label, money);
							}
							balanceView.setValue(money);
						}

						if (!TextUtils.isEmpty(mInfo.getIntegral())) {
							String value = FormatUtils.formatNumber(mInfo.getIntegral());
							if (TextUtils.isEmpty(value)) {
								value = getString(R.string.non_money_label);
							}
							integralView.setValue(value);
						}

						// Only ranks 1 to 20 get the numbered label; rank 5 shows it with 5, while
						// 0 or 21 fall back to the generic label.
						if (mInfo.getIntegralranknum() < 21 && mInfo.getIntegralranknum() > 0) {
							String label = getString(R.string.integral_ranking_label, mInfo.getIntegralranknum());
							integralRankingBtn.setText(label);
						} else {
							integralRankingBtn.setText(R.string.integral_ranking_label2);
						}

					} else if ("0008".equals(mInfo.getCode())) {
						// Code "0008" calls requestToken from the base activity.
						requestToken();
					}
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	private void registerReceivers() {
		// Each receiver gets this activity and listens for one custom action: avatar updates and
		// received messages.
		updateHeadReceiver = new UpdateHeadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lansadex.UPDATE_HEAD_PORTRAIT_ACTION");
		registerReceiver(updateHeadReceiver, filter);

		messageReceiver = new MessageReceiver2(this);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.lansadex.RECEIVED_MESSAGE_ACTION");
		registerReceiver(messageReceiver, filter2);
	}
}
