/*
 * Sends share requests to QQ, Qzone, WeChat chat, WeChat Moments and SMS from a single eagerly
 * built singleton. The QQ and WeChat SDK handles are created lazily on first use with whatever
 * context is passed then, and are kept for later calls. QQ and Qzone results come back through the
 * listener classes, which report them as toasts. WeChat shares pass through isWxReady, which must
 * run before sendWebpage because it is what creates wxApi. A failed precondition ends a call
 * early, silently for an empty target URL or with a toast when there is no network or no usable
 * WeChat.
 */
package com.lansadex.spmcard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lansadex.spmcard.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShareManager {

    private static ShareManager instance;
    private Tencent tencent;
    private IWXAPI wxApi;

    static {
        // The static initializer runs once per class load, so this null check always passes and
        // getInstance never returns null.
        if (instance == null) {
            instance = new ShareManager();
        }
    }

    /**
     * 私有构造函数
     */
    private ShareManager() {

    }

    /**
     * 获取ShareManager单例
     *
     * @return
     */
    public static ShareManager getInstance() {
        return instance;
    }

    public void shareToQQ(Context context, final String title,
                          final String summary, final String targetUrl, final String imageUrl) {
        // The empty URL is checked before the network, so an empty URL returns without any toast
        // even when offline.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.network_erro);
            return;
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName",
                context.getString(R.string.app_name));
        // The Tencent handle is made once with the first caller's context and reused; later
        // contexts are only passed to the share calls and listeners.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        // The context must be an Activity or the cast throws ClassCastException; the listener
        // shows the result through the same context.
        tencent.shareToQQ((Activity) context, params, new QqShareListener(
                context));
    }

    public void shareToQzone(Context context, final String title,
                             final String summary, final String targetUrl, final String imageUrl) {
        // Here the network check comes first, so an empty URL while offline still shows the
        // network toast, unlike in shareToQQ.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.network_erro);
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrlList = new ArrayList<String>();
        // Qzone takes a list of image URLs; an empty or null imageUrl leaves the list empty
        // instead of adding a blank entry.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrlList.add(imageUrl);
        }
        params.putStringArrayList("imageUrl",
                imageUrlList);
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        tencent.shareToQzone((Activity) context, params,
                new QzoneShareListener(context));
    }

    /**
     * 发送短信
     *
     * @param context
     * @param message
     */
    public void sendSms(Context context, String message) {
        // An empty or null message sends nothing and logs no analytics event; otherwise the smsto:
        // URI with no number opens an SMS composer with only the body filled in.
        if (!TextUtils.isEmpty(message)) {
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", message);
            // startActivity throws ActivityNotFoundException if no installed app handles
            // ACTION_SENDTO for smsto:.
            context.startActivity(intent);
            MobclickAgent.onEvent(context, "spread_70031");
        }
    }

    /**
     * 分享到微信
     *
     * @param context
     * @param url
     * @param title
     * @param content
     * @param toastText 无法分享时的提示文本
     */
    public void shareToWeChat(Context context, String url,
                              String title, String content, String toastText) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // isWxReady also creates and registers wxApi on its first call, which sendWebpage depends
        // on.
        if (isWxReady(context)) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.network_erro);
            } else {
                // The thumbnail is always the bundled ic_share_wx drawable, never an image from
                // the caller; it is converted to PNG bytes for thumbData.
                Bitmap bmp = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_share_wx);
                byte[] thumbByte = CommonUtils
                        .bitmapToPngBytes(bmp, true);
                sendWebpage(false, title, content, thumbByte, url);
                MobclickAgent.onEvent(context, "spread_70033");
            }
        } else {
            ToastUtils.showToast(context, toastText);
        }
    }

    /**
     * 分享到微信朋友圈
     *
     * @param context
     * @param url
     * @param title
     * @param content
     * @param toastText 无法分享时的提示文本
     */
    public void shareToWeChatTimeline(Context context, String url,
                                      String title, String content, String toastText) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same flow as shareToWeChat except that sendWebpage gets true, selecting the Moments
        // scene, and a different analytics event is logged.
        if (isWxReady(context)) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.network_erro);
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_share_wx);
                byte[] thumbByte = CommonUtils
                        .bitmapToPngBytes(bmp, true);
                sendWebpage(true, title, content, thumbByte, url);
                MobclickAgent.onEvent(context, "spread_70034");
            }
        } else {
            ToastUtils.showToast(context, toastText);
        }
    }

    /**
     * 发送消息到微信, 打开URL
     *
     * @param toTimeline 是否分享到朋友圈
     * @param title
     * @param content
     * @param thumbByte  图片
     * @param url        要打开的URL
     */
    private void sendWebpage(boolean toTimeline, String title,
                             String content, byte[] thumbByte, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        msg.thumbData = thumbByte;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the type followed by the current millisecond count, e.g.
        // "webpage" at 1234 ms gives "webpage1234", which identifies this request.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true selects WXSceneTimeline (Moments), false selects WXSceneSession (a single chat).
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // wxApi is non-null here only because every caller runs isWxReady first; calling
        // sendWebpage without that would throw NullPointerException.
        wxApi.sendReq(req);
    }

    /**
     * 判断微信客户端是否可以使用
     *
     * @param context
     * @return
     */
    private boolean isWxReady(Context context) {
        // Created and registered once with the first context; later calls only re-check
        // installation and API support.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context,
                    "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Both must hold, WeChat installed and reporting API support; otherwise the caller shows
        // its toastText.
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            return true;
        }
        return false;
    }

    /**
     * 发送消息到微信需要此方法
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // A null type falls back to just the timestamp string.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

}
