/*
 * Exposes native functions to H5 pages: interactive and background login, user and store info, ad
 * and prize parameters, store switching, closing the page and starting apps. Each entry point
 * stores the calling webview and JS callback id in shared fields. Later results, from
 * onActivityResult or from the event bus, answer whichever callback was stored last. Calls that
 * open an activity register for onActivityResult first, and that handler unregisters itself before
 * answering. Atype and Aid are static, so every instance reads the same values.
 */
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.component.x5.TTLX5Activity;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.store.SelectStoreActivity;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.TokenRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.model.User;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class TTQ_Plugin extends StandardFeature implements ResponseListener {

    /**
     * Webview and callback id of the most recent call. Asynchronous results use them, so a newer
     * call replaces the target of a pending one.
     */
    private IWebview iWebview;
    private String callbackId;
    private TokenRequest dataManager;
    /**
     * Static values shared across all instances. getYEYParams and getAdPageParams read them, and
     * startApp only ever clears them to empty.
     */
    public static String Atype = "";
    public static String Aid = "";


    /**
     * 跳转到登录页面，登录结果在onActivityResult中返回
     */
    public void TTQLogin(IWebview webview, JSONArray array) {
        iWebview = webview;
        // Registered before starting the activity so the result reaches onActivityResult, which
        // answers LoginActivity.REQUEST_CODE_FROM_HTML with the short session JSON.
        this.registerSysEvent(iWebview, ISysEventListener.SysEventType.onActivityResult);
        callbackId = array.optString(0);
        Intent intent = new Intent();
        intent.setClass(webview.getActivity(), LoginActivity.class);
        webview.getActivity().startActivityForResult(intent, LoginActivity.REQUEST_CODE_FROM_HTML);
    }

    /**
     * 返回当前登录用户、门店等信息
     */
    public void TTQGetLoginInfo(IWebview webview, JSONArray array) {
        iWebview = webview; //这个webiew就是传过来的webview。绑定即可。
        callbackId = array.optString(0); //这个是JS端传过来的ID，然后在js中根据ID去找到对应的function
        User user = SpmCardApplication.getInstance().getUserInfo();
        // Without a logged-in user the callback fails with an error object, and no user fields are
        // read.
        if (user == null) {
            JsonObject object = new JsonObject();
            object.addProperty("error", "用户未登录");
            JSUtil.execCallback(iWebview, callbackId, object.toString(), JSUtil.ERROR, false);
            return;
        }
        // Builds nested JSON: top-level session fields plus the device id as pid, then "user",
        // "shop" and "bindings" objects, and the planting, coupon and referral fields.
        JsonObject obj = new JsonObject();
        obj.addProperty("account", user.getAccount());
        obj.addProperty("token", user.getToken());
        obj.addProperty("timeout", user.getTimeout());
        obj.addProperty("pid", CommonUtils.getDeviceId(mApplicationContext));
        JsonObject objUser = new JsonObject();
        objUser.addProperty("id", user.getId());
        objUser.addProperty("nickname", user.getNickname());
        objUser.addProperty("logo", user.getLogo());
        objUser.addProperty("phone", user.getPhone());
        objUser.addProperty("level", user.getLevel());
        objUser.addProperty("money", user.getMoney());
        objUser.addProperty("integral", user.getIntegral());
        objUser.addProperty("signature", user.getSignature());
        objUser.addProperty("dealerid", user.getDealerid());
        objUser.addProperty("shopid", user.getShopid());
        objUser.addProperty("shoptype", user.getShoptype());
        objUser.addProperty("rank", user.getRank());
        objUser.addProperty("address", user.getAddress());
        objUser.addProperty("ispca", user.getIspca());
        obj.add("user", objUser);
        JsonObject objShop = new JsonObject();
        // A missing shop is replaced by an empty StoreListInfo, so the "shop" object is always
        // present and its members come from that instance's getters.
        StoreListInfo shop = user.getShop() != null ? user.getShop() : new StoreListInfo();
        objShop.addProperty("id", shop.getId());
        objShop.addProperty("name", shop.getName());
        objShop.addProperty("addr", shop.getAddr());
        objShop.addProperty("phone", shop.getPhone());
        objShop.addProperty("owner", shop.getOwner());
        obj.add("shop", objShop);
        obj.addProperty("plants", user.getPlants());
        obj.addProperty("plantsize", user.getPlantsize());
        obj.addProperty("plantyear", user.getPlantyear());
        JsonObject objBindings = new JsonObject();
        // cid is null when the user has no bindings; the "bindings" key is still added.
        objBindings.addProperty("cid", user.getBindings() != null ? user.getBindings().getCid() : null);
        obj.add("bindings", objBindings);
        obj.addProperty("couponNum", user.getCouponNum());
        obj.addProperty("isagent", user.getIsagent());
        obj.addProperty("refuser", user.getRefuser());
        obj.addProperty("refurl", user.getRefurl());
        String authData = obj.toString();
        JSUtil.execCallback(webview, callbackId, authData, JSUtil.OK, false);
    }

    /**
     * 关闭当前页面
     */
    public void TTQCloseAPP(IWebview webview, JSONArray array) {
        // Stops listening first, so a pending 2007 response cannot answer a callback after the
        // page is gone.
        EventBus.getInstance().removeListener(this);
        webview.getActivity().finish();
    }


    /**
     * 关闭当前页面并通知刷新积分
     */
    public void TTQCloseAPP2(IWebview webview, JSONArray array) {
        EventBus.getInstance().removeListener(this);
        webview.getActivity().finish();
        //通知刷新积分
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(webview.getActivity());
        Intent intent = new Intent();
        intent.setAction("com.lansadex.UPDATE_INTEGRAL_ACTION");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 判断是否登录，如果没有，跳转到登录页面，如果已登录，后台登录后返回登录信息 </br>
     *
     * @param webview
     * @param array
     */
    public void TTQLoginBg(IWebview webview, JSONArray array) {
        String userId = SpmCardApplication.getInstance().getAccount();
        String pid = CommonUtils.getDeviceId(webview.getContext());
        // Without a saved account or device id, it falls back to the interactive login. Otherwise
        // it requests a token in the background and answers from onResponseEvent.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pid)) {
            TTQLogin(webview, array);
        } else {
            iWebview = webview;
            callbackId = array.optString(0);
            // The listener is added before send so the 2007 response cannot be missed;
            // onResponseEvent removes it again.
            EventBus.getInstance().addListener(this);
            dataManager = new TokenRequest(RequestInfo.Model.GET);
            dataManager.send(2007);
        }
    }

    /**
     * 获取引点赚接口Params
     */
    public void getYEYParams(IWebview webview, JSONArray array) {
        iWebview = webview; //这个webiew就是传过来的webview。绑定即可。
        callbackId = array.optString(0); //这个是JS端传过来的ID，然后在js中根据ID去找到对应的function
        User user = SpmCardApplication.getInstance().getUserInfo();
        if (user == null) {
            JsonObject object = new JsonObject();
            object.addProperty("error", "用户未登录");
            JSUtil.execCallback(iWebview, callbackId, object.toString(), JSUtil.ERROR, false);
            return;
        }
        // Unlike TTQGetLoginInfo, the user fields are flat at the top level, and no shop or pid is
        // included.
        JsonObject obj = new JsonObject();
        obj.addProperty("account", user.getAccount());
        obj.addProperty("token", user.getToken());
        obj.addProperty("timeout", user.getTimeout());
        obj.addProperty("id", user.getId());
        obj.addProperty("nickname", user.getNickname());
        obj.addProperty("logo", user.getLogo());
        obj.addProperty("phone", user.getPhone());
        obj.addProperty("level", user.getLevel());
        obj.addProperty("money", user.getMoney());
        obj.addProperty("integral", user.getIntegral());
        obj.addProperty("signature", user.getSignature());
        obj.addProperty("dealerid", user.getDealerid());
        obj.addProperty("shopid", user.getShopid());
        obj.addProperty("shoptype", user.getShoptype());
        obj.addProperty("rank", user.getRank());
        obj.addProperty("address", user.getAddress());
        obj.addProperty("ispca", user.getIspca());
        // atype and aid are sent only when Atype is non-empty, and Aid is sent as it stands next
        // to it.
        if (!TextUtils.isEmpty(Atype)) {
            obj.addProperty("atype", Atype);
            obj.addProperty("aid", Aid);
        }
        String authData = obj.toString();
        JSUtil.execCallback(iWebview, callbackId, authData, JSUtil.OK, false);
    }

    /**
     * 获取我的奖品接口
     */
    public void getTTQMyPrizeParams(IWebview webview, JSONArray array) {
        iWebview = webview;
        this.registerSysEvent(iWebview, ISysEventListener.SysEventType.onActivityResult);
        callbackId = array.optString(0); //这个是JS端传过来的ID，然后在js中根据ID去找到对应的function
        Intent intent = new Intent();
        String url = AppConfig.myPrizeUrl;
        // An empty configured prize URL answers with an error and opens nothing.
        if (TextUtils.isEmpty(url)) {
            JsonObject object = new JsonObject();
            object.addProperty("error", "数据异常");
            JSUtil.execCallback(iWebview, callbackId, object.toString(), JSUtil.ERROR, false);
            return;
        }
        // The current token is appended as the only query parameter. For example, URL "p" with
        // token "t" gives "p?token=t"; the result comes back under request code 7002.
        intent.putExtra("url", url + "?token=" + SpmCardApplication.getInstance().getToken());
        intent.setClass(webview.getActivity(), TTLX5Activity.class);
        webview.getActivity().startActivityForResult(intent, 7002);
    }

    /**
     * 切换门店接口
     */
    public void TTQChangeStore(IWebview webview, JSONArray array) {
        iWebview = webview;
        this.registerSysEvent(iWebview, ISysEventListener.SysEventType.onActivityResult);
        callbackId = array.optString(0); //这个是JS端传过来的ID，然后在js中根据ID去找到对应的function
        Intent intent = new Intent();
        intent.setClass(webview.getActivity(), SelectStoreActivity.class);
        // Uses the same 7002 request code as the prize page, so onActivityResult answers both with
        // the same session JSON.
        webview.getActivity().startActivityForResult(intent, 7002);
    }


    /**
     * 获取广告页参数
     */
    public void getAdPageParams(IWebview webview, JSONArray array) {
        iWebview = webview; //这个webiew就是传过来的webview。绑定即可。
        callbackId = array.optString(0); //这个是JS端传过来的ID，然后在js中根据ID去找到对应的function
        User user = SpmCardApplication.getInstance().getUserInfo();
        if (user == null) {
            JsonObject object = new JsonObject();
            object.addProperty("error", "用户未登录");
            JSUtil.execCallback(iWebview, callbackId, object.toString(), JSUtil.ERROR, false);
            return;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("account", user.getAccount());
        obj.addProperty("token", user.getToken());
        obj.addProperty("timeout", user.getTimeout());
        // aid is always sent, even when empty, and ostype is the fixed value "1".
        obj.addProperty("aid", Aid);
        obj.addProperty("ostype", "1");
        String authData = obj.toString();
        JSUtil.execCallback(iWebview, callbackId, authData, JSUtil.OK, false);
    }

    /**
     * 启动应用：广播应用信息并关闭当前页面
     */
    public void startTTQApp(IWebview webview, JSONArray array) {
        iWebview = webview; //这个webiew就是传过来的webview。绑定即可。
        callbackId = array.optString(0); //这个是JS端传过来的ID，然后在js中根据ID去找到对应的function
        Gson gson = new Gson();
        try {
            // Argument index 1 holds AppInfo JSON. A parse error is only printed and leaves the
            // page open, while a null result closes the page without broadcasting.
            AppInfo info = gson.fromJson(array.optString(1), AppInfo.class);
            if (info == null) {
                webview.getActivity().finish();
            } else {
                // The app info travels as a Serializable under key_app_info in a system broadcast
                // (sendBroadcast, not the local manager); the page then closes.
                Intent intent = new Intent("com.lansadex.START_APP_ACTION");
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_app_info", info);
                intent.putExtras(bundle);
                webview.getActivity().sendBroadcast(intent);
                webview.getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unregistered first, so each registration answers exactly one activity result.
        unregisterSysEvent(iWebview, ISysEventListener.SysEventType.onActivityResult);
        // Any result other than RESULT_OK, including a cancel, answers with an error object.
        if (resultCode != Activity.RESULT_OK) {
            JsonObject obj = new JsonObject();
            obj.addProperty("error", "调用失败!");
            JSUtil.execCallback(iWebview, callbackId, obj.toString(), JSUtil.ERROR, false);
        } else {
            User user = SpmCardApplication.getInstance().getUserInfo();
            String authData = createJson(user);
            // Both known request codes answer with the same short session JSON. Any other code
            // with RESULT_OK gets no callback.
            if (requestCode == LoginActivity.REQUEST_CODE_FROM_HTML) {
                JSUtil.execCallback(iWebview, callbackId, authData, JSUtil.OK, false);
            } else if (requestCode == 7002) {
                JSUtil.execCallback(iWebview, callbackId, authData, JSUtil.OK, false);
            }
        }
    }

    @Override
    public void onResponseEvent(ResponseEvent event) {
        // Only the background token request (code 2007) is handled. The listener is removed at
        // once, so one request yields one answer.
        if (event.getCode() == 2007) {
            EventBus.getInstance().removeListener(this);
            CommonModel model = dataManager.getResult();
            // Success needs event type 1001, a non-null result model and code "0000"; anything
            // else reports a login failure.
            if (event.getType() == 1001 && model != null && "0000".equals(model.getCode())) {
                loginSuccessed();
            } else {
                loginFailed();
            }
        }
    }

    private void loginSuccessed() {
        User user = SpmCardApplication.getInstance().getUserInfo();
        String authData = createJson(user);
        JSUtil.execCallback(iWebview, callbackId, authData, JSUtil.OK, false);
    }

    /**
     * Short session JSON with token, account and the nickname under "name", used after a
     * successful background login or activity result.
     */
    private String createJson(User user) {
        JsonObject obj = new JsonObject();
        obj.addProperty("token", user.getToken());
        obj.addProperty("account", user.getAccount());
        obj.addProperty("name", user.getNickname());
        return obj.toString();
    }

    private void loginFailed() {
        JsonObject obj = new JsonObject();
        obj.addProperty("error", "登录失败!");
        JSUtil.execCallback(iWebview, callbackId, obj.toString(), JSUtil.ERROR, false);

    }

    /**
     * Dispatches on info.getType(): 1 starts or downloads a native package, 2 opens an H5 app in
     * SDK_WebApp, 3 goes through handleUrl, 4 starts an internal activity by class name, and
     * anything else shows a toast.
     */
    private void startApp(AppInfo info) {
        if (info == null) return;
        switch (info.getType()) {
            case 1:
                NativeAppInfo appInfo = new NativeAppInfo();
                Gson gson = new Gson();
                try {
                    // On a syntax error, appInfo keeps the instance created above.
                    appInfo = gson.fromJson(info.getMetainfo(), NativeAppInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                String maininfo = appInfo.getMaininfo();
                String addinfo = appInfo.getAddinfo();
                // maininfo is used as the package name; without it nothing happens and no toast is
                // shown.
                if (TextUtils.isEmpty(maininfo)) {
                    return;
                }
                //如果安装了即启动
                if (CommonUtils.isPackageInstalled(iWebview.getActivity(), maininfo)) {
                    // Without addinfo, the package's launcher activity is looked up. If that is
                    // also empty, nothing starts and no toast appears.
                    if (TextUtils.isEmpty(addinfo)) {
                        addinfo = CommonUtils.getLauncherActivity(iWebview.getActivity(), maininfo);
                    }
                    if (!TextUtils.isEmpty(addinfo)) {
                        boolean result = CommonUtils.openComponent(iWebview.getActivity(), maininfo, addinfo);
                        if (!result) {
                            ToastUtils.showToast(iWebview.getActivity(), "应用启动失败");
                        }
                    }
                } else {//如果没有安装，启动下载，提示下载，跳转到应用市场下载
                    if (!TextUtils.isEmpty(appInfo.getDurl())) {//如果下载链接不为空，跳转到应用市场下载，否则提示未安装
                        new ApkDownloader(iWebview.getActivity()).startDownload(appInfo.getDurl(), info.getName(), true);
                    } else {
                        ToastUtils.showToast(iWebview.getActivity(), "应用未安装");
                    }
                }
                break;
            case 2: // H5
                // H5 and internal apps need a logged-in user and return silently otherwise.
                if (SpmCardApplication.getInstance().getUserInfo() == null) {
                    return;
                }
                // The app id "shake2H5" clears Atype and Aid before the page opens.
                if (info.getMetainfo().equals("shake2H5")) {
                    Atype = "";
                    Aid = "";
                }
                Intent appintent = new Intent(iWebview.getActivity(), SDK_WebApp.class);
                appintent.putExtra("appid", info.getMetainfo());
                iWebview.getActivity().startActivity(appintent);
                break;
            case 3:
                handleUrl(info);
                break;
            case 4: // 内部应用
                if (SpmCardApplication.getInstance().getUserInfo() == null) {
                    return;
                }
                try {
                    Intent intent = new Intent();
                    // metainfo is used as a class name within this app's own package; a failed
                    // start shows the upgrade toast.
                    intent.setClassName(iWebview.getActivity(), info.getMetainfo());
                    iWebview.getActivity().startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast(iWebview.getActivity(), "无法启动未知的应用类型,请升级应用");
                }
                break;
            default:
                ToastUtils.showToast(iWebview.getActivity(), "无法启动未知的应用类型,请升级应用");
                break;
        }
    }

    private void handleUrl(AppInfo info) {
        User session = SpmCardApplication.getInstance().getUserInfo();
        String metaUrl = info.getMetainfo();
        // With sid above zero, account, token and encoded device id are appended as a query. For
        // example, metaUrl "m", account "a" and token "t" give "m?userid=a&token=t&pid=" plus the
        // encoded id. sid 2 and the default case send blank userid and token when logged out.
        if (info.getSid() > 0) {
            switch (info.getSid()) {
                case 2:
                    Intent intent3 = new Intent(iWebview.getActivity(), SDK_WebView.class);
                    String url = null;
                    if (session == null) {
                        url = metaUrl
                                + "?userid=&token=&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(iWebview.getActivity()));
                    } else {
                        url = metaUrl +
                                "?userid=" + session.getAccount()
                                + "&token=" + session.getToken()
                                + "&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(iWebview.getActivity()));
                    }
                    intent3.putExtra("url", url);
                    iWebview.getActivity().startActivity(intent3);
                    break;
                //开启圆圈Web
                case 4:
                    // sid 4 opens CropCircleActivity only for a logged-in user; otherwise nothing
                    // happens.
                    if (session != null) {
                        String mUrl = metaUrl +
                                "?userid=" + session.getAccount()
                                + "&token=" + session.getToken()
                                + "&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(iWebview.getActivity()));
                        Intent intent1 = new Intent(iWebview.getActivity(), CropCircleActivity.class);
                        intent1.putExtra("url", mUrl);
                        iWebview.getActivity().startActivity(intent1);
                    }
                    break;
                default:
                    String hurl = null;
                    if (session == null) {
                        hurl = metaUrl
                                + "?userid=&token=&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(iWebview.getActivity()));
                    } else {
                        hurl = metaUrl +
                                "?userid=" + session.getAccount()
                                + "&token=" + session.getToken()
                                + "&pid=" + EncryptUtils.encode(CommonUtils.getDeviceId(iWebview.getActivity()));
                    }
                    Intent intent = new Intent(iWebview.getActivity(), WebViewActivity.class);
                    intent.putExtra("url", hurl);
                    iWebview.getActivity().startActivity(intent);
                    break;
            }
        } else {
            // A sid of zero or below opens metaUrl unchanged in WebViewActivity, with no session
            // parameters.
            Intent intent = new Intent(iWebview.getActivity(), WebViewActivity.class);
            intent.putExtra("url", metaUrl);
            iWebview.getActivity().startActivity(intent);
        }
    }
}
