/*
 * Runs the home screen: it binds the header, app grid and message bar, registers a broadcast
 * receiver, and on creation starts the sign reminder service and asks for version info and
 * notices. Every resume redraws the user header, reloads the app list on a RefreshThread and, when
 * logged in, loads the avatar, the balance and points, and the unread message count. Each request
 * is sent with a number, and response() branches on that same number as the event code, then reads
 * the data from the request object held in a field. Taps on grid items go through launchApp, and
 * taps on header controls go through onClick. Both choose a native app, web app, web view or
 * activity, and send guests to LoginActivity first when the target needs a user.
 */
package com.lansadex.spmcard.activity;

import android.app.Activity;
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
import com.lansadex.component.widget.TTQGridView;
import com.lansadex.component.x5.TTLX5Activity;
import com.lansadex.component.x5.X5Activity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.home.HomeViewHelper;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.menu.SlideMenuActivity;
import com.lansadex.spmcard.activity.msg.MessageActivity;
import com.lansadex.spmcard.activity.notice.NoticeHandler;
import com.lansadex.spmcard.activity.recommend.RecommendActivity;
import com.lansadex.spmcard.activity.service.SignTipService;
import com.lansadex.spmcard.activity.setting.SettingActivity;
import com.lansadex.spmcard.activity.sign.SignActivity;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.activity.update.ExitAppListener;
import com.lansadex.spmcard.activity.update.UpdateChecker;
import com.lansadex.spmcard.adapter.AppGridAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.AppPrefs;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.FormatUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.AppListRequest;
import com.lansadex.spmcard.core.request.AvatarDownloadRequest;
import com.lansadex.spmcard.core.request.IntegralRequest;
import com.lansadex.spmcard.core.request.AdvertisementRequest;
import com.lansadex.spmcard.core.request.TokenRequest;
import com.lansadex.spmcard.core.request.VersionRequest;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.imageutils.ImageCache;
import com.lansadex.spmcard.core.imageutils.ImageFileUtils;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.AppListInfo;
import com.lansadex.spmcard.core.model.IntegralInfo;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.db.MessageDao;
import com.umeng.analytics.MobclickAgent;

import io.dcloud.SDK_WebApp;
import io.dcloud.SDK_WebView;
import io.dcloud.TTQ_Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-list request is dataManager, inherited from BaseActivity and typed by AppListInfo, and
 * its result feeds the grid through onAppListLoaded.
 */
public class MainActivity extends BaseActivity<AppListInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Registered in onCreate and unregistered in onDestroy only when it was created, so the null
     * check there matches the order of setup.
     */
    private HomeReceiver homeReceiver;
    /**
     * Created in bindViews and refreshed on every refreshData call. It also receives every 13001
     * response, and onDestroy must release it.
     */
    private HomeViewHelper statusBarHelper;
    /**
     * The cache name "thumbtitle" is the same directory name that loadHeadPortrait and
     * onAvatarLoaded use for avatar files, so memory, disk and download paths all agree on one
     * key.
     */
    private ImageCache imageCache;
    /**
     * Created lazily by requestNotice and then reused, so its last result can be shown again
     * straight away when the notice button is tapped.
     */
    private AdvertisementRequest noticeRequest;
    private NoticeHandler noticeHandler;
    /**
     * Static, so the last avatar bitmap set by loadHeadPortrait or onAvatarLoaded outlives this
     * activity instance. It stays null until an avatar has been found or downloaded.
     */
    public static Bitmap headBitmap = null;

    /**
     * Stays true until the first non-empty list arrives, so an empty list is ignored before any
     * tiles are shown but is applied once data has been shown.
     */
    private boolean firstLoad = true;
    /**
     * Taken from the app entry with id 12 in onAppListLoaded. Until that entry arrives it is null,
     * and tapping the weather summary does nothing because openWebView skips empty URLs.
     */
    private String weatherUrl;
    /**
     * Taken from the app entry with id 11. That entry is removed from the grid and its metainfo is
     * only stored here.
     */
    private String bannerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 设置布局
        setContentView(R.layout.main2);
        // Must run right after setContentView: it creates appAdapter, statusBarHelper and
        // noticeHandler, which the lifecycle methods and response handlers use without null
        // checks.
        bindViews();
        // Paired with removeActivity in onDestroy, so the application's list holds this activity
        // only while it exists.
        SpmCardApplication.getInstance().addActivity(this);
        
        imageCache = new ImageCache(this, "thumbtitle");
        
        // 注册广播, 更新头像、消息等
        registerHomeReceiver();
        
        // Sent only once per creation and only with a network. Its 6001 response is handed to
        // UpdateChecker.
        requestShowcase();
        
        // 启动签到提醒服务
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, SignTipService.class);
        startService(serviceIntent);
        
        // The launch intent gets the same handling as intents that arrive later through
        // onNewIntent.
        handleIntent(getIntent());
        
        // Fetches notices silently at startup. A tap on the notice button later shows the cached
        // result or fetches again with a dialog.
        requestNotice(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped only if onResume ever runs before bindViews has created the adapter. Redrawing
        // here makes tiles reflect state that changed while the activity was in the background.
        if (appAdapter != null) {
            appAdapter.resume();
            appAdapter.notifyDataSetChanged();
        }
        
        // The header is redrawn from the cached user first, so guests see placeholders at once.
        // refreshData(true) then loads the app list on a RefreshThread, and the login-only data
        // follows.
        refreshUserView();
        refreshData(true);
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled directly and not stored with setIntent, so getIntent() keeps
        // returning the launch intent.
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it always asks for confirmation through the
        // exit dialog.
        showExitDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        appAdapter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        appAdapter.destroy();
        statusBarHelper.release();
        
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
        
        SpmCardApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void cancel() {
        // Besides the base class's own cancelling, drops the pending version request. The field is
        // null when no network was available at creation.
        super.cancel();
        if (showcaseRequest != null) {
            showcaseRequest.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The grid position is mapped through the adapter, and launchApp ignores a null AppInfo.
        launchApp(appAdapter.getApp(position));
    }

    /**
     * Picks the action from getType(). 1 is a native package from the metainfo JSON, 2 is a web
     * app whose id is the metainfo, 3 is a URL opened in a web view, and 4 is an activity class
     * name. Any other value shows the upgrade toast.
     */
    private void launchApp(AppInfo appInfo) {
        if (appInfo != null) {
            switch (appInfo.getType()) {
            case 1:
                // This empty instance is what remains if fromJson throws a JsonSyntaxException;
                // the error is only printed.
                NativeAppInfo nativeAppInfo = new NativeAppInfo();
                Gson gson = new Gson();
                try {
                    nativeAppInfo = gson.fromJson(appInfo.getMetainfo(), NativeAppInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                String mainInfo = nativeAppInfo.getMaininfo();
                String addInfo  = nativeAppInfo.getAddinfo();
                
                // mainInfo is used as a package name. If it is empty, nothing happens at all.
                if (!TextUtils.isEmpty(mainInfo)) {
                    if (CommonUtils.isPackageInstalled(this, mainInfo)) {
                        // With no component given, the package's launcher activity is looked up.
                        // If that lookup is empty too, the check below fails silently and no toast
                        // appears.
                        if (TextUtils.isEmpty(addInfo)) {
                            addInfo = CommonUtils.getLauncherActivity(this, mainInfo);
                        }
                        if (!TextUtils.isEmpty(addInfo) 
                                && !CommonUtils.openComponent(this, mainInfo, addInfo)) {
                            ToastUtils.showToast(this, "应用启动失败");
                        }
                    } else {
                        // 提示下载安装
                        if (!TextUtils.isEmpty(nativeAppInfo.getDurl())) {
                            new ApkDownloader(this).startDownload(nativeAppInfo.getDurl(), appInfo.getName(), true);
                        } else {
                            ToastUtils.showToast(this, "应用未安装");
                        }
                    }
                }
        
                break;
            case 2:
                // 跳转到webapp平台打开
                User user = SpmCardApplication.getInstance().getUserInfo();
                // Web apps need a logged-in user; guests are sent to login instead.
                if (user == null) {
                    openLogin();
                } else {
                    //跳转到摇一摇页面
                    if (appInfo.getMetainfo().equals("shake2H5")) {
                        TTQ_Plugin.Atype = "";
                        TTQ_Plugin.Aid = "";
                    }
                    Intent intent = new Intent(this, SDK_WebApp.class);
                    intent.putExtra("appid", appInfo.getMetainfo());
                    startActivity(intent);
                }
                break;
            case 3: // 链接在webview打开
                openAppInWebView(appInfo);
                break;
            case 4: // 应用
                User user1 = SpmCardApplication.getInstance().getUserInfo();
                if (user1 == null) {
                    openLogin();
                } else {
                    // Any exception while building or starting the intent, such as an unknown
                    // class name, is turned into the upgrade toast rather than a crash.
                    try {
                        Intent intent = new Intent();
                        intent.setClassName(this, appInfo.getMetainfo());
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
                    }
                    
                }
                break;
            default:
                ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
            }
        }
    }
    
    /**
     * getSid() picks the container. With sid 2 it is TTLX5Activity, and guests are allowed. With
     * sid 4 it is CropCircleActivity, and a login is required. Any other positive sid uses
     * X5Activity with parameters. A sid of 0 or less opens the raw URL in X5Activity. For example,
     * metainfo U with account A and token T becomes U?userid=A&token=T&pid= followed by the
     * encoded device id.
     */
    private void openAppInWebView(AppInfo appInfo) {
        User user = SpmCardApplication.getInstance().getUserInfo();
        
        String url = appInfo.getMetainfo();
        if (appInfo.getSid() > 0) {
            switch (appInfo.getSid()) {
            case 2:
                if (user == null) {
                    // Guests still get the query string, with userid and token left empty but the
                    // encoded device id always present.
                    url += "?userid=&token=&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(this));
                } else {
                    url += "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(this));
                }
                Intent intent = new Intent(this, TTLX5Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case 4:
                if (user == null) {
                    openLogin();
                } else {
                    url += "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(this));
                    // This reuses the intent variable declared under case 2. It is in scope for
                    // the whole switch block, but it must be assigned here before use.
                    intent = new Intent(this, CropCircleActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            default:
                if (user == null) {
                    url += "?userid=&token=&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(this));
                } else {
                    url += "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(this));
                }
                intent = new Intent(this, X5Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            
            
        } else { // 默认使用X5Activity打开
            Intent intent = new Intent(this, X5Activity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
        
    }

    @Override
    public void onClick(View v) {
        // The menu, weather and notice buttons work without a user. Every id handled after the
        // login check below requires one.
        if (v.getId() == R.id.user_info_btn) {
            openSlideMenu();
            // The string passed to MobclickAgent.onEvent is the analytics event id and has to
            // match the one configured for that event.
            MobclickAgent.onEvent(this, "home_menu_30064");
            return;
        }
        
        if (v.getId() == R.id.weather_summary) {
            openWebView(weatherUrl);
            return;
        }
        
        if (v.getId() == R.id.notice_btn) {
            // If a notice result is already cached, it is shown at once and refreshed silently.
            // Otherwise it is fetched with a progress dialog, and the 16000 response shows it.
            if (noticeRequest != null && noticeRequest.getResult() != null) {
                noticeHandler.showNotices(noticeRequest.getResult(), true);
                requestNotice(false);
            } else {
                requestNotice(true);
            }
            
            return;
        }
        
        // A guest tapping any remaining control is sent to login, and that attempt is logged as
        // its own analytics event.
        User user = SpmCardApplication.getInstance().getUserInfo();
        if (user == null) {
            openLogin();
            MobclickAgent.onEvent(this, "login_1001");
            return;
        }
        
        switch (v.getId()) {
        case R.id.scan_btn: // 二维码按钮
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivity(intent);
            break;
        case R.id.balance_view:
            openBalance(user);
            MobclickAgent.onEvent(this, "home_balance_30061");
            break;
        case R.id.integral_view:
            openActCenter(user);
            MobclickAgent.onEvent(this, "home_integral_30063");
            break;
        case R.id.recommend_btn:
            startActivity(new Intent(this, RecommendActivity.class));
            MobclickAgent.onEvent(this, "home_spread_30065");
            break;
        case R.id.head_portrait: // 头像
        case R.id.nick_name: // 用户昵称
            startActivity(new Intent(this, SettingActivity.class));
            MobclickAgent.onEvent(this, "cardsetting_3001");
            break;
        case R.id.integral_ranking: // 积分排名
            // The ranking button opens nothing unless AppConfig supplies a URL. It carries the
            // same userid, token and pid parameters as openAppInWebView.
            if (!TextUtils.isEmpty(AppConfig.integralRankUrl)) {
                String url2 = AppConfig.integralRankUrl + "?userid=" + user.getAccount() + "&token=" + user.getToken() + "&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(this));
                
                intent = new Intent(this, TTLX5Activity.class);
                intent.putExtra("url", url2);
                startActivity(intent);
            }
            
            break;
        case R.id.msg_area: // 消息
            startActivity(new Intent(this, MessageActivity.class));
            break;
        case R.id.sign_in_btn: // 签到
            MobclickAgent.onEvent(this, "home_sign_30066");
            startActivity(new Intent(this, SignActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    protected void response(ResponseEvent responseEvent) {
        // Branches on the number each request was sent with: 4000 app list, 6001 version, 5001
        // avatar, 10000 balance and points, 9101 token, 13001 status bar helper, 16000 notices.
        // Apart from 6001 and 13001, only events of type 1001 are used.
        if (responseEvent.getCode() == 4000) {
            if (responseEvent.getType() == 1001) {
                // The grid changes only when the server code is "0000", and these results always
                // count as not updated.
                if ("0000".equals(dataManager.getResult().getCode())) {
                    onAppListLoaded(dataManager.getResult().getResultlist(), false);
                }
            }
        } else if (responseEvent.getCode() == 6001) {
            // Reads showcaseRequest directly, which is set whenever requestShowcase sent the 6001
            // request.
            new UpdateChecker(this).handleVersionCheck(showcaseRequest.getResult(), responseEvent.getType());
        } else if (responseEvent.getCode() == 5001) {
            onAvatarLoaded(responseEvent);
        } else if (responseEvent.getCode() == 10000) {
            handleIntegralResponse(responseEvent);
        } else if (responseEvent.getCode() == 9101) {
            if (responseEvent.getType() == 1001) {
                // Both recognised codes, "0000" and "0008", leave the screen unchanged.
                String code = userRequest.getResult().getCode();
                if ("0000".equals(code)) {
                    // 结果码目前不做处理
                } else if ("0008".equals(code)) {
                    
                }
            }
        } else if (responseEvent.getCode() == 13001) {
            statusBarHelper.onResponse(responseEvent);
        } else if (responseEvent.getCode() == 16000) {
            // The notice button is hidden on every notice response. It is shown again only for a
            // type 1001 event where showNotices reports that something was shown; isFinished is
            // passed through to it.
            View noticeBtn = findViewById(R.id.notice_btn);
            noticeBtn.setVisibility(View.INVISIBLE);
            if (responseEvent.getType() == 1001) {
                if (noticeHandler.showNotices(noticeRequest.getResult(), responseEvent.isFinished())) {
                    noticeBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from LoginActivity is handled, and it fetches a token with code
        // 9101, the same way handleIntent does.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case LoginActivity.REQUEST_LOGIN_CODE:
                userRequest = new TokenRequest(Model.GET);
                userRequest.send(9101);
                break;
            }
        }
    }

    private void openSlideMenu() {
        startActivity(new Intent(this, SlideMenuActivity.class));
    }
    
    private void openWebView(String url) {
        // Null or empty URLs are ignored, which covers weatherUrl before the app list has supplied
        // it.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, SDK_WebView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
    
    private void openBalance(User user) {
        Intent intent = new Intent(this, MyBalanceActivity.class);
        // Passes the balance cached on the User, which handleIntegralResponse overwrites each time
        // a successful 10000 response arrives.
        intent.putExtra("balance_all", user.getTotalMoney());
        intent.putExtra("balance_gift", user.getFreeMoney());
        startActivity(intent);
    }
    
    private void openActCenter(User user) {
        startActivity(new Intent(this, ActCenterActivity.class));
    }
    
    private void openLogin() {
        // The result returns through onActivityResult with REQUEST_LOGIN_CODE.
        startActivityForResult(new Intent(this, LoginActivity.class), 
                LoginActivity.REQUEST_LOGIN_CODE);
    }
    
    final void onAppListLoaded(List<AppInfo> appInfos, boolean isUpdated) {
        // A null list is always ignored, and so is an empty one before any data has been shown.
        // For example, a first call with an empty list returns and firstLoad stays true. A later
        // empty list, after tiles were shown, clears the grid.
        if (appInfos != null && (!appInfos.isEmpty() || !firstLoad)) {
            firstLoad = false;
        } else {
            return;
        }
        // The entries are removed from a copy, so the loop can keep iterating over the untouched
        // appInfos without a concurrent modification error.
        List<AppInfo> appList = new ArrayList<AppInfo>(appInfos);
        for (AppInfo appInfo : appInfos) {
            // Ids 11 and 12 carry the banner and weather URLs instead of tiles. Each matching
            // entry is removed from the grid, and if an id appears more than once, the last one's
            // metainfo wins.
            if (11 == appInfo.getId()) {
                appList.remove(appInfo);
                bannerUrl = appInfo.getMetainfo();
            }
            
            if (12 == appInfo.getId()) {
                appList.remove(appInfo);
                weatherUrl = appInfo.getMetainfo();
            }
        }
        appAdapter.setApps(appList, isUpdated);
        
        // An app left pending on the application is launched once the list has loaded. It is then
        // cleared, so it launches only once.
        SpmCardApplication application = SpmCardApplication.getInstance();
        AppInfo app = application.getAppInfo();
        if (app != null) {
            launchApp(app);
            application.setAppInfo(null);
        }
    }
    
    private void refreshUserView() {
        User user = SpmCardApplication.getInstance().getUserInfo();
        // Guests get the login label, the default avatar and placeholder balance and points.
        // Logged-in users get their nickname and level here, while the balance, points and avatar
        // are filled in later by their own requests.
        if (user == null) {
            nickNameView.setText(R.string.login_label);
            levelView.setVisibility(View.INVISIBLE);
            headPortraitView.setImageResource(R.drawable.default_head_portrait_white);
            
            balanceView.setValue(R.string.non_money_label);
            integralView.setValue(R.string.non_money_label);
            
            integralRankingButton.setVisibility(View.INVISIBLE);
        } else {
            nickNameView.setText(user.getNickname());
            levelView.setText(user.getLevel());
            levelView.setVisibility(View.VISIBLE);
            
            integralRankingButton.setText(R.string.integral_ranking_label2);
            integralRankingButton.setVisibility(View.VISIBLE);
        }
        
        // Passing 0 always hides the message bar and resets the counter. loadUnreadMessageCount
        // then adds the real count when the user is logged in.
        refreshMessageCount(0);
    }
    
    void refreshMessageCount(int msgCount) {
        AppPrefs config = SpmCardApplication.getInstance().getUserPrefs();
        // The running total lives in msgCountView's tag, not in a field. A count below 1 or an
        // empty token hides the bar and resets the tag to 0.
        if (msgCount < 1 || TextUtils.isEmpty(config.getToken())) { // 如果没有消息
            // 隐藏消息条
            msgArea.setVisibility(View.GONE);
            splitView.setVisibility(View.VISIBLE);
            
            msgCountView.setTag(0);
        } else { // 如果有消息，显示消息条
            // 更新消息条数，并显示消息
            int m = (Integer) msgCountView.getTag();
            m += msgCount;
            msgCountView.setTag(m);
            String msg = getString(R.string.msg_count_label, m);
            msgCountView.setText(msg);
            
            msgArea.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.GONE);
            
            appAdapter.notifyDataSetChanged();
        }
    }
    
    private void requestNotice(boolean showDialog) {
        // The request object is created once and reused, so onClick can read its last result.
        if (noticeRequest == null) {
            noticeRequest = new AdvertisementRequest(Model.GET);
        }
        
        // With showDialog true, a progress dialog is shown and the same flag is passed to send.
        if (showDialog){
            showProgressDialog();
        }
        noticeRequest.send(16000, showDialog);
    }

    private void refreshData(boolean async) {
        
        // The status bar helper is refreshed on every call, whether or not the user is logged in.
        statusBarHelper.refresh();
        
        // onResume passes true, which loads the list on a RefreshThread; false calls
        // requestAppList on this thread.
        if (async) {
            startAsyncRefresh();
        } else {
            requestAppList();
        }
        
        // The avatar, balance and message count are requested only when logged in, because
        // loadHeadPortrait reads the user without a null check.
        if (SpmCardApplication.getInstance().isLoggedIn()) {
            // 获取头像
            loadHeadPortrait();
            
            // 获取积分、余额
            requestIntegral();
            
            // 刷新消息条数
            loadUnreadMessageCount();
        }
    }

    private void bindViews() {
        userInfoButton = (Button) findViewById(R.id.user_info_btn);
        userInfoButton.setOnClickListener(this);
        
        findViewById(R.id.notice_btn).setOnClickListener(this);
        
        findViewById(R.id.scan_btn).setOnClickListener(this);
        findViewById(R.id.sign_in_btn).setOnClickListener(this);
        findViewById(R.id.recommend_btn).setOnClickListener(this);
        
        appGridView = (TTQGridView) findViewById(R.id.app_list);
        appGridView.setOnItemClickListener(this);
        // The adapter is created here and only here, so pause, destroy and the response handlers
        // depend on bindViews having run in onCreate.
        appAdapter = new AppGridAdapter(this);
        appGridView.setAdapter(appAdapter);
        
        findViewById(R.id.weather_summary).setOnClickListener(this);
        
        // 昵称
        nickNameView = (TextView) findViewById(R.id.nick_name);
        nickNameView.setOnClickListener(this);
        
        // 等级
        levelView = (TextView) findViewById(R.id.level);
        
        // 头像
        headPortraitView = (RoundImageView) findViewById(R.id.head_portrait);
        headPortraitView.setOnClickListener(this);
        
        // 余额
        balanceView = (IntegralView) findViewById(R.id.balance_view);
        balanceView.setOnClickListener(this);
        balanceView.setLabel(R.string.balance_label);
        balanceView.setValue(R.string.non_money_label);
        
        // 积分
        integralView = (IntegralView) findViewById(R.id.integral_view);
        integralView.setOnClickListener(this);
        integralView.setLabel(R.string.integral_label);
        integralView.setValue(R.string.non_money_label);
        
        // 积分排名
        integralRankingButton = (Button) findViewById(R.id.integral_ranking);
        integralRankingButton.setOnClickListener(this);
        
        // 消息条
        msgArea = findViewById(R.id.msg_area);
        msgArea.setOnClickListener(this);
        msgCountView = (TextView) findViewById(R.id.msg_count);
        // Seeds the Integer tag that refreshMessageCount casts and adds to.
        msgCountView.setTag(0);
        splitView = findViewById(R.id.splite_view);
        
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTag(0x7FFFFFF);
        
        // The helper is built on the root view of the inflated layout. NoticeHandler is created
        // alongside so both exist before the first response arrives.
        statusBarHelper = new HomeViewHelper(this, findViewById(R.id.root_view));
        noticeHandler = new NoticeHandler(this);
    }
    
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.exit_app_ask_title);
        builder.setMessage(R.string.exit_app_ask);
        // Cancel only closes the dialog. Confirm hands control to ExitAppListener with a new
        // UpdateChecker.
        builder.setNegativeButton(R.string.cancel_label, null);
        builder.setPositiveButton(R.string.confirm_label, new ExitAppListener(new UpdateChecker(this)));
        builder.create().show();
    }
    
    private void startAsyncRefresh() {
        new RefreshThread(this).start();
    }
    
    /**
     * Package-private and final so it can be called from outside the activity within this package.
     * The request is created once and resent with code 4000.
     */
    final void requestAppList() {
        if (dataManager == null) {
            dataManager = new AppListRequest();
        }
        
        dataManager.send(4000);
    }
    
    private void requestShowcase() {
        // Without a network no request is made and showcaseRequest keeps its previous value, null
        // on first creation. cancel() checks for that.
        if (NetworkUtil.isNetworkAvailable(this)) {
            showcaseRequest = new VersionRequest(Model.GET);
            showcaseRequest.send(6001);
        }
    }
    
    private void handleIntent(Intent intent) {
        if (intent != null) {
            // An intent flagged with forward_main_page set to true triggers a token fetch with
            // 9101, the same as a successful login.
            if (intent.getBooleanExtra("forward_main_page", false)) {
                userRequest = new TokenRequest(Model.GET);
                userRequest.send(9101);
            }
        }
    }
    
    void loadHeadPortrait() {
        User user = SpmCardApplication.getInstance().getUserInfo();
        // With no logo, nothing changes and the header keeps whatever image it already shows.
        if (user.getLogo() != null) {
            String avatarUrl = CommonUtils.toFullUrl(user.getLogo());
            
            // The cache key is the MD5 of the full avatar URL. Lookup goes to memory first, then
            // disk, then a download, and the default avatar is shown while downloading.
            String localFileName = CommonUtils.md5(avatarUrl);
            if (imageCache.getFromMemory(localFileName) != null) {
                Bitmap bitmap = imageCache.getFromMemory(localFileName);
                headPortraitView.setImageBitmap(bitmap);
                headBitmap = bitmap;
            } else if (imageCache.getFromDisk(localFileName) != null) {
                Bitmap bitmap = imageCache.getFromDisk(localFileName);
                headPortraitView.setImageBitmap(bitmap);
                headBitmap = bitmap;
            } else {
                headPortraitView.setImageResource(R.drawable.default_head_portrait_white);
                // The download goes into the same "thumbtitle" directory under the same name, so
                // onAvatarLoaded can find the file by recomputing the key.
                String avatarLocalUrl = ImageFileUtils.getFilePath(ImageFileUtils.getCacheDir(this, "thumbtitle"), localFileName);
                avatarRequest = new AvatarDownloadRequest(Model.GET, localFileName, avatarLocalUrl);
                avatarRequest.send(5001, avatarUrl);
            }
        }
    }
    
    private void onAvatarLoaded(ResponseEvent responseEvent) {
        if (responseEvent.getType() == 1001) {
            // The key is recomputed from the current user's logo. The decoded file is then put
            // into the memory cache, so the next loadHeadPortrait takes the memory branch.
            String avatarUrl = CommonUtils.toFullUrl(SpmCardApplication.getInstance().getUserInfo().getLogo());
            String name = CommonUtils.md5(avatarUrl);
            Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtils.getFilePath(ImageFileUtils.getCacheDir(this, "thumbtitle"), name));
            if (bitmap != null) {
                imageCache.put(name, bitmap);
                headPortraitView.setImageBitmap(bitmap);
                headBitmap = bitmap;
            }
        }
    }
    
    private void requestIntegral() {
        // Created once and reused, so handleIntegralResponse can read its latest IntegralInfo.
        if (integralRequest == null) {
            integralRequest = new IntegralRequest(Model.GET);
        }
        
        integralRequest.send(10000);
    }
    
    private void loadUnreadMessageCount() {
        // The unread count from the database is added to the counter that refreshUserView has just
        // reset to 0.
        MessageDao dao = MessageDao.getInstance(this);
        refreshMessageCount(dao.getUnreadCount());
    }
    
    private void handleIntegralResponse(ResponseEvent responseEvent) {
        try {
            if (responseEvent.getType() == 1001) {
                IntegralInfo integralInfo = integralRequest.getIntegralInfo();
                if (integralInfo != null) {
                    // On "0000", the figures are copied onto the cached User, which openBalance
                    // later reads, before the labels are updated.
                    if ("0000".equals(integralInfo.getCode())) {
                        User user = SpmCardApplication.getInstance().getUserInfo();
                        user.setMoney(integralInfo.getMoney());
                        user.setTotalMoney(integralInfo.getToalmoney());
                        user.setFreeMoney(integralInfo.getFreemoney());
                        user.setIntegral(integralInfo.getIntegral());
                        user.setCouponNum(String.valueOf(integralInfo.getCouponNum()));
                        user.setIntegralranknum(integralInfo.getIntegralranknum());
                        user.setCouponamount(integralInfo.getCouponamount());
                        
                        // 余额
                        if (!TextUtils.isEmpty(integralInfo.getToalmoney())) {
                            // The total is formatted, and an empty result falls back to the
                            // placeholder. An empty total from the server leaves the current label
                            // untouched.
                            String moneyStr = CommonUtils.formatDecimal(FormatUtils.format(integralInfo.getToalmoney()));
                            if (TextUtils.isEmpty(moneyStr)) {
                                moneyStr = getString(R.string.non_money_label);
                            } else {
                                moneyStr = getString(R.string.money_label, moneyStr);
                            }
                            balanceView.setValue(moneyStr);
                        }
                        
                        // 积分
                        if (!TextUtils.isEmpty(integralInfo.getIntegral())) {
                            String countStr = FormatUtils.format(integralInfo.getIntegral());
                            if (TextUtils.isEmpty(countStr)) {
                                countStr = getString(R.string.non_money_label);
                            } else {
                                countStr = getString(R.string.integra_count, countStr);
                            }
                            integralView.setValue(countStr);
                        }
                        
                        // 积分排名
                        if (integralInfo.getIntegralranknum() < 21 && integralInfo.getIntegralranknum() > 0) {
                            integralRankingButton.setText(getString(R.string.integral_ranking_label, integralInfo.getIntegralranknum()));
                        } else {
                            integralRankingButton.setText(R.string.integral_ranking_label2);
                        }
                    } else if ("0008".equals(integralInfo.getCode())) { // 令牌过期了，刷新令牌
                        requestToken();
                    }
                }
            }
        } catch (Exception e) {
            
        }
    }
    
    private void registerHomeReceiver() {
        homeReceiver = new HomeReceiver(this);
        // These four actions are delivered to HomeReceiver until onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lansadex.UPDATE_HEAD_PORTRAIT_ACTION");
        filter.addAction("com.lansadex.RECEIVED_MESSAGE_ACTION");
        filter.addAction("com.lansadex.START_APP_ACTION");
        filter.addAction("com.lansadex.CROP_CIRCLE_ACTION");
        registerReceiver(homeReceiver, filter);
    }
    
    /**
     * headPortraitView and appAdapter are package-private rather than private, so code in the same
     * package can reach them.
     */
    RoundImageView headPortraitView;
    private IntegralView balanceView, integralView;
    private TTQGridView appGridView;
    AppGridAdapter appAdapter;
    /**
     * Stays null when requestShowcase found no network, which is why cancel() checks it.
     */
    private VersionRequest showcaseRequest;
    private TextView nickNameView, levelView;
    private IntegralRequest integralRequest;
    private Button integralRankingButton;
    private View msgArea;
    private TextView msgCountView;
    private AvatarDownloadRequest avatarRequest;
    private View titleBar, splitView;
    private Button userInfoButton;
    /**
     * Replaced on each token request, so the 9101 branch of response() reads the most recent one.
     */
    private TokenRequest userRequest;
}
