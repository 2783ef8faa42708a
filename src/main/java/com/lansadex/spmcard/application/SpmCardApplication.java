/*
 * Application object holding process-wide state: a static self reference, the logged-in User
 * mirrored into the "spmcard_user" preferences, the package info and a stack of tracked
 * activities. onCreate restores the user from preferences, installs the crash handler, reads the
 * package info and initialises APICloud. saveUser and loadUserFromPrefs copy the same fields in
 * opposite directions, with the stored token marking a saved login. logout, exit and
 * finishExtraActivities finish tracked activities and clear the user. refreshToken calls logout
 * when the server reports an expired session.
 */
package com.lansadex.spmcard.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.PushBindingInfo;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.TokenRequest;
import com.lansadex.spmcard.db.MessageDao;
import com.lansadex.spmcard.util.AppPrefs;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.uzmap.pkg.openapi.APICloud;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;

import java.util.Stack;

public class SpmCardApplication extends Application {

	// 上下文对象
	private static SpmCardApplication instance;
	private User user;
	private AppInfo appInfo;
	private AppPrefs userPrefs;
	/**
	 * Set in onCreate; getVersionCode and getPackageName2 require that lookup to have succeeded.
	 */
	private static PackageInfo packageInfo;
	/**
	 * Activities registered through addActivity, newest on top, each at most once.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();


	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance returns this object to everything that runs
		// afterwards.
		instance = this;
		// Must come before loadUserFromPrefs, which reads from userPrefs.
		userPrefs = getUserPrefs();
		loadUserFromPrefs();
		// 异常处理handler
		CrashHandler.getInstance().init(getApplicationContext());
		try {
			packageInfo = getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Initialises the APICloud platform and creates its HTTP client instance, both bound to
		// this application.
		APICloud.initialize(this);
		APICloudHttpClient.createInstance(this);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Sets the in-memory user and copies its fields into preferences; the user must be non-null.
	 * Shop and referral shop fields are written only when those objects are non-null, so otherwise
	 * their earlier stored values remain.
	 */
	public void saveUser(final User user) {
		this.user = user;
		userPrefs.setAccount(this.user.getAccount());
		userPrefs.setPhone(this.user.getPhone());
		userPrefs.setLogo(this.user.getLogo());
		userPrefs.setIntegral(this.user.getIntegral());
		userPrefs.setLevel(this.user.getLevel());
		userPrefs.setMoney(this.user.getMoney());
		userPrefs.setNickname(this.user.getNickname());
		userPrefs.setPlants(this.user.getPlants());
		userPrefs.setPlantsize(this.user.getPlantsize());
		userPrefs.setPlantyears(this.user.getPlantyear());
		userPrefs.setShopid(this.user.getShopid());
		userPrefs.setShoptype(this.user.getShoptype());
		userPrefs.setToken(this.user.getToken());

		userPrefs.setIsagent(this.user.getIsagent());
		userPrefs.setDealerid(this.user.getDealerid());

		userPrefs.setSignature(this.user.getSignature());
		userPrefs.setRefuser(this.user.getRefuser());
		userPrefs.setRefurl(this.user.getRefurl());
		userPrefs.setTimeout(this.user.getTimeout());
		userPrefs.setIspca(this.user.getIspca());
		userPrefs.setUseraddress(this.user.getAddress());
		userPrefs.setRealname(this.user.getRealname());
		userPrefs.setCouponnum(this.user.getCouponnum());
		userPrefs.setHxStatus(this.user.getHx_status());
		userPrefs.setExpertType(this.user.getExpert_type());
		StoreListInfo shopinfo = this.user.getShop();
		if (shopinfo != null) {
			userPrefs.setStoreId(shopinfo.getId());
			userPrefs.setShopaddress(shopinfo.getAddr());
			userPrefs.setShopphone(shopinfo.getPhone());
			userPrefs.setShopowner(shopinfo.getOwner());
			userPrefs.setShopname(shopinfo.getName());
			userPrefs.setShopareacode(shopinfo.getZonecode());
		}

		StoreListInfo refshopinfo = this.user.getRefshop();
		if (refshopinfo != null) {
			userPrefs.setRefStoreId(refshopinfo.getId());
			userPrefs.setRefStoreAddr(refshopinfo.getAddr());
			userPrefs.setRefStorePhone(refshopinfo.getPhone());
			userPrefs.setRefStoreOwner(refshopinfo.getOwner());
			userPrefs.setRefStoreName(refshopinfo.getName());
			userPrefs.setRefStoreZonecode(refshopinfo.getZonecode());
		}

		userPrefs.setRank(this.user.getRank());
		userPrefs.setUserid(this.user.getId());
	}

	/**
	 * 设置是否自动登录
	 */
	public void setAutoLogin(boolean success) {
		// Kept in the preference behind setSignTip/getSignTip.
		userPrefs.setSignTip(success);
	}

	/**
	 * 是否自动登录
	 */
	public boolean isAutoLogin() {
		return userPrefs.getSignTip();
	}

	/**
	 * Null when no user is logged in; getAccount behaves the same way.
	 */
	public String getToken() {
		return user == null ? null : user.getToken();
	}

	public String getAccount() {
		return user == null ? null : user.getAccount();
	}

	public User getUserInfo() {
		return user;
	}

	public boolean isLoggedIn() {
		return getUserInfo() != null;
	}

	/**
	 * 清除掉数据
	 */
	public void clearUser() {
		// Clears both memory and every stored field, so a later loadUserFromPrefs finds no token
		// and leaves the user logged out.
		user = null;
		if (userPrefs != null) {
			userPrefs.clearAll();
		}
	}

	/**
	 * 返回上下文
	 */
	public static SpmCardApplication getInstance() {
		return instance;
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one AppPrefs.
	 */
	public synchronized AppPrefs getUserPrefs() {
		if (userPrefs == null) {
			userPrefs = new AppPrefs(this, "spmcard_user");
		}
		return userPrefs;
	}

	public static String getVersionCode() {
		return packageInfo.versionCode + "";
	}

	public static String getPackageName2() {
		return packageInfo.packageName;
	}

	/**
	 * 界面已启动（有被跟踪的 Activity）
	 */
	public boolean isStarted() {
		// True while at least one activity is registered.
		return !activityStack.isEmpty();
	}

	/**
	 * 校验 Token：服务端答 0008 即会话已失效，退出登录并转到登录页
	 */
	public void refreshToken() {
		// The response is checked in postResult; logout is posted to the main looper so that it
		// starts and finishes activities on the UI thread, whatever thread postResult runs on.
		TokenRequest request = new TokenRequest(RequestInfo.Model.GET) {
			@Override
			protected void postResult(ResponseEvent evt) {
				CommonModel model = getResult();
				// All three must hold: event type 1001, a parsed model and code "0008"; any other
				// response leaves the session untouched.
				if (evt.getType() == 1001 && model != null && "0008".equals(model.getCode())) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							logout();
						}
					});
				}
			}
		};
		request.send(7010);
	}

	/**
	 * 清除图片缓存
	 */
	public void clearCache() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Nothing is cleared until the loader has been initialised; after that, both the memory
		// and disk caches are emptied.
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
	}

	public void addActivity(Activity ac) {
		// This guard keeps each activity at most once, so the single remove in removeActivity is
		// enough.
		if (!activityStack.contains(ac)) {
			activityStack.push(ac);
		}
	}

	// 删除在Activity
	public void removeActivity(Activity act) {
		if (activityStack.contains(act)) {
			activityStack.remove(act);
		}
	}

	/**
	 * 
	 * 退出应用
	 * 
	 * @param isClear
	 *            是否清理缓存和消除自动登录
	 */
	public void exit(boolean isClear) {

		// Pops and finishes from the most recently added down, e.g. a stack [A, B, C] finishes C,
		// then B, then A.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			activity.finish();
		}
		activityStack.clear();
		// With isClear the stored preferences are wiped, so the next launch starts logged out;
		// otherwise only the in-memory user is dropped, and the next onCreate restores it from
		// preferences.
		if (isClear) {
			clearUser();
		} else { // 仅清除用户信息
			user = null;
		}
		System.exit(0);
	}

	/**
	 * 退出登录并跳转至登录页
	 */
	public void logout() {
		// Order: drop the image cache directory, start the login screen, then clear the user,
		// delete stored messages and finish tracked activities.
		NetworkUtil.deleteDirectory(CommonUtils.getImageCacheDir(getApplicationContext()));
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("back_main_page", true);
		// NEW_TASK is needed because the activity is started from the Application context rather
		// than from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		clearUser();

		MessageDao.getInstance(this).deleteAll();
		finishExtraActivities();
	}


	/**
	 * 堆栈中多于一个Activity时结束全部Activity
	 */
	public void finishExtraActivities() {
		// Everything is finished only when more than one activity is tracked, e.g. three tracked
		// activities are all finished, but a single one is left running.
		if (activityStack.size() > 1) {
			while (!activityStack.isEmpty()) {
				Activity activity = activityStack.pop();
				activity.finish();
			}
			activityStack.clear();
		} else {
			return;
		}
	}

	/**
	 * 从配置文件读取用户数据
	 */
	private void loadUserFromPrefs() {
		// TextUtils.isEmpty treats a null or empty stored token alike as no saved login.
		if (TextUtils.isEmpty(userPrefs.getToken())) {
			user = null;
		} else {
			user = new User();
			user.setAccount(userPrefs.getAccount());
			user.setId(userPrefs.getUserid());
			user.setNickname(userPrefs.getNickname());
			user.setLogo(userPrefs.getLogo());
			user.setPhone(userPrefs.getPhone());
			user.setLevel(userPrefs.getLevel());
			user.setMoney(userPrefs.getMoney());
			user.setIntegral(userPrefs.getIntegral());
			user.setShopid(userPrefs.getShopid());
			user.setShoptype(userPrefs.getShoptype());

			user.setDealerid(userPrefs.getDealerid());
			user.setRefuser(userPrefs.getRefuser());
			user.setIsagent(userPrefs.getIsagent());
			user.setSignature(userPrefs.getSignature());
			user.setRefurl(userPrefs.getRefurl());
			user.setTimeout(userPrefs.getTimeout());
			user.setToken(userPrefs.getToken());
			user.setIspca(userPrefs.getIspca());
			user.setAddress(userPrefs.getUseraddress());
			user.setRealname(userPrefs.getRealname());
			user.setCouponnum(userPrefs.getCouponnum());
			user.setHx_status(userPrefs.getHxStatus());
			user.setExpert_type(userPrefs.getExpertType());

			// The shop and referral shop objects are always built from preferences, even when
			// saveUser had none to store.
			StoreListInfo shopinfo = new StoreListInfo();
			shopinfo.setId(userPrefs.getStoreId());
			shopinfo.setName(userPrefs.getShopname());
			shopinfo.setAddr(userPrefs.getShopaddress());
			shopinfo.setPhone(userPrefs.getShopphone());
			shopinfo.setOwner(userPrefs.getShopowner());
			shopinfo.setZonecode(userPrefs.getShopareacode());
			user.setShop(shopinfo);

			StoreListInfo refshopinfo = new StoreListInfo();
			refshopinfo.setId(userPrefs.getRefStoreId());
			refshopinfo.setName(userPrefs.getRefStoreName());
			refshopinfo.setAddr(userPrefs.getRefStoreAddr());
			refshopinfo.setPhone(userPrefs.getRefStorePhone());
			refshopinfo.setOwner(userPrefs.getRefStoreOwner());
			refshopinfo.setZonecode(userPrefs.getRefStoreZonecode());
			user.setRefshop(refshopinfo);

			user.setPlants(userPrefs.getPlants());
			user.setPlantsize(userPrefs.getPlantsize());
			user.setPlantyear(userPrefs.getPlantyears());
			// 网销排名
			user.setRank(userPrefs.getRank());
			// CId
			PushBindingInfo bindingInfo = new PushBindingInfo();
			bindingInfo.setCid(userPrefs.getCid());
			user.setBindings(bindingInfo);
		}

	}

}
