/*
 * Screen for sharing the user's referral link. onCreate reads the link from the logged-in user,
 * finishing if there is none. It then prepares the tip dialog, asks the server with request 3002
 * whether the sharing activity is still running, and registers with the WeChat SDK. Views are
 * bound in onResume, so they refresh each time the screen returns. The share button opens a
 * bottom-sheet dialog whose buttons open a QR code screen, an SMS composer or a WeChat web-page
 * share, and each choice is logged as an analytics event. The tip dialog reports a missing network
 * or an ended activity.
 */
package com.lansadex.spmcard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.StoreSelectDialog;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.utils.AppUtils;
import com.lansadex.spmcard.utils.NetworkUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.SpreadInfoRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.User;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享展示
 */
public class RecommendActivityBak extends BaseActivity implements
		OnClickListener {
	private TextView labelView;
	private TextView historyView;
	/**
	 * Shown in the description label; nothing in this class changes it, so the label always uses
	 * 10.
	 */
	private int recommendCount = 10;// 推荐成功人数
	/**
	 * Shown in the history label; nothing in this class changes it from 0.
	 */
	private int historyCount = 0;// 历史推荐成功人数
	/**
	 * Empty until onCreate copies the user's referral URL; this is the link used by the QR, SMS
	 * and both WeChat shares.
	 */
	private String referralUrl = "";
	private User user = null;
	private SpmCardApplication app = null;
	private IWXAPI wxApi;
	private View shareMenu;
	/**
	 * Kept as a field so response can read the code and status parsed by the same request that was
	 * sent.
	 */
	private SpreadInfoRequest spreadRequest;
	Dialog shareDialog;
	StoreSelectDialog tipDialog;
	volatile boolean tipShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_activity);
		app = SpmCardApplication.getInstance();
		user = app.getUser();
		if (user != null) {
			referralUrl = user.getRefurl();
		} else {
			// finish() does not stop onCreate; the remaining setup below still runs.
			finish();
		}
		// The tip dialog must exist before requestSpreadInfo, which shows it right away when there
		// is no network.
		initTipDialog();
		// 请求分享活动是否结束
		requestSpreadInfo();
		// 注册微信
		this.wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		// The same app id is passed both to the factory and to registerApp.
		this.wxApi.registerApp("YOUR_WECHAT_APP_ID");

		SpmCardApplication.getInstance().addActivity(this);
	}

	private void initTipDialog() {
		tipDialog = new StoreSelectDialog(this);
		tipDialog.setConfirmListener(new ConfirmListener(this));
		tipDialog.setCancelListener(new CancelListener(this));
	}

	@Override
	protected void onResume() {
		// Views are bound before super.onResume on every resume, so the labels and click listeners
		// are set again each time.
		initViews();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}

	private void initViews() {
		findViewById(R.id.explain_tv).setOnClickListener(this);
		findViewById(R.id.spread_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv))
				.setText(getString(R.string.recommend_title));
		this.historyView = (TextView) findViewById(R.id.history_tv);
		historyView.setText(getString(R.string.recommend_history, historyCount));
		this.labelView = (TextView) findViewById(R.id.lable_id);
		labelView.setText(getString(R.string.recommend_des, recommendCount));
		((TextView) findViewById(R.id.vouchers_num_tv)).setText("你的优惠码"
				+ user.getPhone());
	}

	// 请求推荐信息
	private void requestSpreadInfo() {
		// With no network, the tip dialog is shown instead of the request and tipShown is set.
		// With a user, a progress dialog appears that response dismisses.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			tipShown = true;
			tipDialog.showMessage(getString(R.string.network_erro));
		} else {
			User user = SpmCardApplication.getInstance().getUser();
			if (user != null) {
				showProgressDialog();
				spreadRequest = new SpreadInfoRequest(RequestInfo.Model.GET);
				spreadRequest.sendRequest(3002);
			}
		}
	}

	@Override
	protected void response(ResponseEvent event) {
		// Dismissed first for every event, including ids other than 3002.
		dismissProgressDialog();
		if (event.getRequestId() == 3002) {
			if (event.getResultCode() == 1001) {
				// A status of "0" means the activity has ended and shows the tip; any other status
				// leaves the screen as it is. Code "0008" calls requestToken, and other codes or
				// failed results are ignored.
				if ("0000".equals(spreadRequest.getCode())) {
					if ("0".equals(spreadRequest.getStatus())) {
						tipShown = true;
						tipDialog.showMessage(getString(R.string.act_over_tip));// 提示活动结束
					}
				} else if ("0008".equals(spreadRequest.getCode())) {
					requestToken();
				}
			}
		}
	}

	private void showShareDialog() {
		// A new dialog is built on every tap of the share button; all its buttons and its
		// background send clicks back to onClick.
		shareDialog = new Dialog(RecommendActivityBak.this,
				R.style.ProgressDialog);
		View view = View
				.inflate(RecommendActivityBak.this, R.layout.dialog_shard, null);
		shareDialog.setContentView(view); // 设置布局
		view.findViewById(R.id.share_cancle_btn).setOnClickListener(this);
		view.findViewById(R.id.share_qr_btn).setOnClickListener(this);
		view.findViewById(R.id.share_msg_btn).setOnClickListener(this);
		view.findViewById(R.id.share_wx_btn).setOnClickListener(this);
		view.findViewById(R.id.share_tl_btn).setOnClickListener(this);
		// A tap on the background root reaches onClick, where it dismisses the sheet just like the
		// cancel button.
		view.findViewById(R.id.spread_menu_root).setOnClickListener(this);
		shareDialog
				.setOnKeyListener(new ShareKeyListener(RecommendActivityBak.this));
		Display d = getWindowManager().getDefaultDisplay();
		Window window = shareDialog.getWindow();
		window.setWindowAnimations(R.style.DialogAlphaWindowAnim);
		WindowManager.LayoutParams p = window.getAttributes();
		// The dialog window is widened to the full display width so the sheet spans the screen.
		p.width = d.getWidth();
		window.setAttributes(p);
		shareDialog.show();
		// 分享列表出现动画
		Animation slideInAni = AnimationUtils.loadAnimation(
				RecommendActivityBak.this, R.anim.slide_in_from_bottom);
		// shareMenu is kept so dismissShareDialog can animate the same view; clearAnimation stops
		// any unfinished animation before the slide-in starts.
		shareMenu = view.findViewById(R.id.spread_menu);
		shareMenu.clearAnimation();
		shareMenu.startAnimation(slideInAni);
	}

	final void dismissShareDialog() {
		// This only starts the slide-out animation when the dialog is showing; it does not close
		// the dialog itself. SlideOutListener receives the animation's callbacks.
		if (shareDialog != null && shareDialog.isShowing()) {
			// 消失动画
			Animation slideOutAni = AnimationUtils.loadAnimation(
					RecommendActivityBak.this, R.anim.slide_out_to_bottom);
			slideOutAni.setAnimationListener(new SlideOutListener(
					RecommendActivityBak.this));
			shareMenu.startAnimation(slideOutAni);
		}
	}

	private String buildTransactionId(String type) {
		// The WeChat transaction tag is the type plus the current milliseconds, for example
		// "webpage" at 123 ms gives "webpage123"; a null type gives just "123".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 判断是否支持微信，是否已安装 返回支持返回true，否则返回false
	 */
	private boolean isWxAvailable() {
		// WeChat must be installed and must support the API; if either check fails, the result is
		// false.
		boolean result = wxApi.isWXAppInstalled()
				&& wxApi.isWXAppSupportAPI();
		return result;
	}

	/**
	 * 分享网页
	 * 
	 * @param isTimelineCb
	 *            分享的平台
	 * @param title
	 *            标题
	 * @param description
	 *            内容
	 * @param thumbData
	 *            缩略图
	 * @param webpageUrl
	 *            网页链接
	 */
	private void sendWebpageToWx(boolean isTimelineCb, String title,
			String description, byte[] thumbData, String webpageUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = thumbData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("webpage");
		req.message = msg;
		// true posts to the WeChat timeline, false sends to a chat session.
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.explain_tv:
			Intent i = new Intent(this, SpreadDiscription.class);
			startActivity(i);
			break;
		case R.id.spread_btn:
			showShareDialog();
			// The analytics event is logged when the share sheet is opened, not when a share
			// completes.
			MobclickAgent.onEvent(this, "spread_7001");
			break;
		case R.id.back_btn:
			finish();
			break;
		// 取消分享
		case R.id.spread_menu_root:
		case R.id.share_cancle_btn:
			dismissShareDialog();
			break;
		// 二维码
		case R.id.share_qr_btn:
			Intent qrIntent = new Intent(this, QRCodeActivity.class);
			// The QR screen encodes the referral URL and gets its title and hint text as extras.
			qrIntent.putExtra("qrString", referralUrl);
			qrIntent.putExtra("qrTitle", getString(R.string.recommend_title));
			qrIntent.putExtra("qrTip", getString(R.string.scan_qr_tip));
			startActivity(qrIntent);
			MobclickAgent.onEvent(this, "spread_70032");
			break;
		// 短信分享
		case R.id.share_msg_btn:
			// The smsto: URI has no number, so the composer opens without a recipient and with the
			// referral URL in the message body.
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			sendIntent.putExtra("sms_body",
					getString(R.string.msg_content_str, referralUrl));
			startActivity(sendIntent);
			MobclickAgent.onEvent(this, "spread_70031");
			break;
		// 微信好友分享
		case R.id.share_wx_btn:
			// Without a usable WeChat, the sheet starts its slide-out and a new StoreSelectDialog
			// is built with the not-supported tip; return skips the share and its analytics event.
			if (!isWxAvailable()) {
				dismissShareDialog();
				new StoreSelectDialog(this,
						getString(R.string.wx_nosupport_tip));
				return;
			}
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_share_wx);
			byte[] thumbData = AppUtils.bmpToByteArray(bmp, true);
			sendWebpageToWx(false, getString(R.string.wx_title_str),
					getString(R.string.wx_content), thumbData, referralUrl);
			MobclickAgent.onEvent(this, "spread_70033");
			break;
		// 微信朋友圈分享
		case R.id.share_tl_btn:
			if (!isWxAvailable()) {
				dismissShareDialog();
				new StoreSelectDialog(this,
						getString(R.string.wx_nosupport_tip));
				return;
			}
			Bitmap bmpTl = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_share_wx);
			byte[] thumbDataTl = AppUtils.bmpToByteArray(bmpTl, true);
			// The timeline case matches the friend case except for the scene flag and the event
			// name.
			sendWebpageToWx(true, getString(R.string.wx_title_str),
					getString(R.string.wx_content), thumbDataTl, referralUrl);
			MobclickAgent.onEvent(this, "spread_70034");
			break;
		}
	}
}
