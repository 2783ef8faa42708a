/*
 * Runs a sign-in screen. On creation it sends the state query, and response() then fetches data in
 * a chain: a usable state reply (14006) leads to the week request (14001), and a usable week reply
 * leads to the rank request (14002). Taps on the sign button, the rule text and the tip button
 * send their own requests or open dialogs. Every reply is dispatched in response() by the code
 * passed to send or requestServer. The signed flag and tipMessage carry server state from the
 * reply handler to click handling, and the reminder switch is written to the application object
 * whenever the screen pauses.
 */
package com.lansadex.spmcard.activity.sign;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.component.widget.TTQListView;
import com.lansadex.component.widget.TTQScrollView;
import com.lansadex.component.widget.ChangedTitleBarListener;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.activity.service.SignTipService;
import com.lansadex.spmcard.adapter.RankAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.ToastUtils;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.SignInfoRequest;
import com.lansadex.spmcard.core.request.SignRankRequest;
import com.lansadex.spmcard.core.request.SignRuleRequest;
import com.lansadex.spmcard.core.request.SignStateRequest;
import com.lansadex.spmcard.core.request.SignWeekRequest;
import com.lansadex.spmcard.core.request.ExtraRewardRequest;
import com.lansadex.spmcard.core.model.ExtraRewardInfo;
import com.lansadex.spmcard.core.model.SignInfo;
import com.lansadex.spmcard.core.model.SignInfo.SignDetail;
import com.lansadex.spmcard.core.model.SignRankInfo;
import com.lansadex.spmcard.core.model.SignRankInfo.SignRank;
import com.lansadex.spmcard.core.model.SignRuleInfo;
import com.lansadex.spmcard.core.model.SignStateInfo;
import com.lansadex.spmcard.core.model.SignWeekInfo;
import com.lansadex.spmcard.core.model.SignWeekInfo.DayInfo;
import com.lansadex.spmcard.core.model.SignWeekInfo.WeekInfoList;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Typed on SignRankInfo, so the rank reply is read through the inherited dataManager, while every
 * other request keeps a field of its own.
 */
public class SignActivity extends BaseActivity<SignRankInfo> implements
		View.OnClickListener, ChangedTitleBarListener {

	private View titleBar;
	private TTQListView rankList;
	private LinearLayout extraRewardDetailLayout;
	private RankAdapter rankAdapter;

	private LinearLayout signButton;
	private TextView signText;
	private TextView integralText;
	private TextView ruleText;
	private ImageButton activeButton;

	/**
	 * Seven slots, index 0 to 6, filled in layout order by initViews; updateWeekDays writes entry
	 * i from the server's day i, and index 6 is also the highlighted day when a tip message
	 * exists.
	 */
	private ImageView[] dayCircles;
	private TextView[] dayDateLabels;

	private TextView myIntegralText;
	private TextView myRankText;

	private ImageView remindIcon;
	/**
	 * The true default holds only until initViews loads the application's auto-login flag; the
	 * remind area flips it, and onPause writes it back.
	 */
	private boolean remindEnabled = true;

	private SignStateRequest signStateRequest;
	private SignInfoRequest signRequest;
	private SignWeekRequest weekRequest;
	private SignRuleRequest ruleRequest;
	private ExtraRewardRequest extraRewardRequest;

	/**
	 * Set only by the state reply: true on code 2101, false on 2102. While it is true, a tap on
	 * the sign button reuses the cached sign data instead of sending a request.
	 */
	private boolean signed = false;
	/**
	 * Filled from the week reply; an empty value hides the tip button, makes openTipPage show
	 * nothing and leaves the seventh circle plain.
	 */
	private String tipMessage = "";

	/**
	 * True from onCreate until the first onPause; onStart refreshes the rank only once it is
	 * false, because the first load reaches the rank through the state and week replies.
	 */
	private boolean visible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);

		visible = true;
		initViews();
		SpmCardApplication.getInstance().addActivity(this);

		// Starts the chain: the state reply triggers requestWeek, whose reply triggers
		// requestRank.
		requestSignState();
	}

	@SuppressWarnings("unchecked")
	final void requestSignState() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			if (signStateRequest == null) {
				signStateRequest = new SignStateRequest();
			}
			signStateRequest.send(14006, new Object[0]);
		}
	}

	@SuppressWarnings("unchecked")
	private void requestSign() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			if (signRequest == null) {
				signRequest = new SignInfoRequest();
			}
			showProgressDialog();
			signRequest.send(14003, new Object[0]);
		}
	}

	@SuppressWarnings("unchecked")
	private void requestWeek() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			if (weekRequest == null) {
				weekRequest = new SignWeekRequest();
			}
			weekRequest.send(14001, new Object[0]);
		}
	}

	@SuppressWarnings("unchecked")
	private void requestRule() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			if (ruleRequest == null) {
				ruleRequest = new SignRuleRequest();
			}
			showProgressDialog();
			ruleRequest.send(14004, new Object[0]);
		}
	}

	/**
	 * Sends no request: it shows the tip text stored from the week reply, converted by
	 * CommonUtils.toFullWidth, 450 pixels from the top. It still checks the network first and does
	 * nothing when tipMessage is empty.
	 */
	private void openTipPage() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			if (!TextUtils.isEmpty(tipMessage)) {
				showTipDialog(CommonUtils.toFullWidth(tipMessage), 450);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void requestRank() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		} else {
			if (dataManager == null) {
				dataManager = new SignRankRequest();
			}
			requestServer(true, 14002);
		}
	}

	/**
	 * The title bar's tag holds its current background colour, starting at 0 (transparent);
	 * onTitleBarChanged reads it back, so the tag must always be an Integer.
	 */
	private void initViews() {
		titleBar = findViewById(R.id.title_bar);
		titleBar.setTag(0);
		// Registers this activity as the scroll view's listener, so onTitleBarChanged receives its
		// callbacks, and hands it the title bar and the bar height in pixels.
		TTQScrollView scrollView = (TTQScrollView) findViewById(R.id.scrollview);
		scrollView.setChangedTitleBarListener(this);
		scrollView.setChangedView(titleBar);
		scrollView.setChangedHeight(getResources().getDimensionPixelSize(
				R.dimen.title_bar_height));

		findViewById(R.id.sign_back_btn).setOnClickListener(this);
		rankList = (TTQListView) findViewById(R.id.sign_integral_rank_list);
		extraRewardDetailLayout = (LinearLayout) findViewById(R.id.sign_extra_reward_detail);
		extraRewardDetailLayout.setOnClickListener(this);

		rankAdapter = new RankAdapter(this);
		rankList.setAdapter(rankAdapter);

		ruleText = (TextView) findViewById(R.id.sign_rule_tx);
		ruleText.setOnClickListener(this);
		signButton = (LinearLayout) findViewById(R.id.sign_in_btn);
		// The cast needs the layout to give the sign button an AnimationDrawable background; the
		// animation is started here once.
		AnimationDrawable anim = (AnimationDrawable) signButton
				.getBackground();
		anim.start();
		signButton.setOnClickListener(this);
		signText = (TextView) findViewById(R.id.sign_textview);
		integralText = (TextView) findViewById(R.id.sign_integral_textview);
		// Placeholder until the state reply sets the points text.
		integralText.setText("--");

		activeButton = (ImageButton) findViewById(R.id.days_top_active_ibtn);
		activeButton.setOnClickListener(this);

		dayCircles = new ImageView[7];
		dayCircles[0] = (ImageView) findViewById(R.id.days_center_circle_iv1);
		dayCircles[1] = (ImageView) findViewById(R.id.days_center_circle_iv2);
		dayCircles[2] = (ImageView) findViewById(R.id.days_center_circle_iv3);
		dayCircles[3] = (ImageView) findViewById(R.id.days_center_circle_iv4);
		dayCircles[4] = (ImageView) findViewById(R.id.days_center_circle_iv5);
		dayCircles[5] = (ImageView) findViewById(R.id.days_center_circle_iv6);
		dayCircles[6] = (ImageView) findViewById(R.id.days_center_circle_iv7);

		dayDateLabels = new TextView[7];
		dayDateLabels[0] = (TextView) findViewById(R.id.days_bottom_date_tx1);
		dayDateLabels[1] = (TextView) findViewById(R.id.days_bottom_date_tx2);
		dayDateLabels[2] = (TextView) findViewById(R.id.days_bottom_date_tx3);
		dayDateLabels[3] = (TextView) findViewById(R.id.days_bottom_date_tx4);
		dayDateLabels[4] = (TextView) findViewById(R.id.days_bottom_date_tx5);
		dayDateLabels[5] = (TextView) findViewById(R.id.days_bottom_date_tx6);
		dayDateLabels[6] = (TextView) findViewById(R.id.days_bottom_date_tx7);

		myIntegralText = (TextView) findViewById(R.id.my_sign_integral_tx);
		remindIcon = (ImageView) findViewById(R.id.sign_remind_iv);
		findViewById(R.id.sign_remind_area).setOnClickListener(this);
		// Reads the reminder choice from the application's auto-login flag; onPause writes the
		// same flag back.
		remindEnabled = SpmCardApplication.getInstance().isAutoLogin();
		updateRemindIcon();

		myRankText = (TextView) findViewById(R.id.my_sign_integral_rank_tx);

		// showRank(null) fills the points and rank line with defaults (rank 1, gap 0, points 0);
		// updateWeekDays(null) changes nothing, so the week strip keeps its layout look until the
		// week reply.
		showRank(null);
		updateWeekDays(null);
	}

	private void updateRemindIcon() {
		if (remindEnabled) {
			remindIcon.setBackgroundResource(R.drawable.sign_tip_on);
		} else {
			remindIcon.setBackgroundResource(R.drawable.sign_tip_off);
		}
	}

	/**
	 * Called from every onPause after the reminder choice has been stored, so the service is
	 * started each time the screen pauses.
	 */
	private void startSignTipService() {
		Intent intent = new Intent();
		intent.setClass(this, SignTipService.class);
		startService(intent);
	}

	/**
	 * Colours the rank number and the gap in the same colour; a null argument or empty fields fall
	 * back to rank 1, gap 0 and points 0.
	 */
	private void showRank(SignRank result) {
		String ranking = "1";
		String gap = "0";
		String integral = "0";

		if (result != null) {
			if (TextUtils.isEmpty(result.getMyrank())) {
				ranking = "1";
			} else {
				ranking = result.getMyrank();
			}

			if (TextUtils.isEmpty(result.getSubtraprev())) {
				gap = "0";
			} else {
				gap = result.getSubtraprev();
			}

			if (TextUtils.isEmpty(result.getMyscore())) {
				integral = "0";
			} else {
				integral = result.getMyscore();
			}
		}

		myIntegralText.setText(integral);

		String tip = "\u79ef\u5206\u6392\u540d\u7b2c " + ranking
				+ " \u540d,\u4e0e\u524d\u4e00\u540d\u76f8\u5dee " + gap + " \u5206";

		// Offsets are measured on the built string: the prefix before the rank is six characters,
		// and the gap ends two characters before the end. For rank "12" and gap "35" the text is
		// 22 characters, so the rank span covers 6 to 8 and the gap span 18 to 20.
		int ranking_start = "\u79ef\u5206\u6392\u540d\u7b2c ".length();
		int ranking_end = ranking_start + ranking.length();
		int near_start = tip.length() - (gap + " \u5206").length();
		int near_end = near_start + gap.length();

		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		// Two span objects are needed because setting the same span instance again moves it rather
		// than adding a second range.
		ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
				Color.rgb(0xff, 0x90, 0));
		ForegroundColorSpan foregroundSpan2 = new ForegroundColorSpan(
				Color.rgb(0xff, 0x90, 0));
		style.setSpan(foregroundSpan, ranking_start, ranking_end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(foregroundSpan2, near_start, near_end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		myRankText.setText(style);
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skipped on the first start; on a return to the screen only the rank is refreshed,
		// without the state or week.
		if (!visible) {
			requestRank();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause: ends the first-showing phase, stores the reminder switch and starts
		// the reminder service.
		visible = false;
		SpmCardApplication.getInstance().setAutoLogin(remindEnabled);
		startSignTipService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
		// Stops pending requests after the activity leaves the application's list.
		cancel();
	}

	private void finishActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in_btn:
			// With cached sign data, a signed user sees the calendar again at once; without cached
			// data, or when not signed, a sign request is sent and its reply opens the calendar.
			if (signed) {
				if (signRequest != null && signRequest.getSignInfo() != null) {
					showCalendarDialog(signRequest.getSignInfo().getData());
				} else {
					requestSign();
				}
			} else {
				requestSign();
			}
			break;
		case R.id.sign_rule_tx:
			requestRule();
			break;
		case R.id.sign_extra_reward_detail:
			// Only hides the panel; nothing in this class makes it visible again.
			extraRewardDetailLayout.setVisibility(View.GONE);
			break;
		case R.id.sign_back_btn:
			finishActivity();
			break;
		case R.id.days_top_active_ibtn:
			openTipPage();
			break;
		case R.id.sign_remind_area:
			// Flips only the local flag and icon; the choice reaches the application object in
			// onPause.
			remindEnabled = !remindEnabled;
			if (remindEnabled) {
				ToastUtils.showToast(this, "已开启签到提醒");
			} else {
				ToastUtils.showToast(this, "已关闭签到提醒");
			}
			updateRemindIcon();
			break;
		default:
			break;
		}
	}

	/**
	 * signDetail may be null, in which case the calendar and message text keep their defaults;
	 * either way the dialog is shown and a dismiss task is posted to handler.
	 */
	private void showCalendarDialog(SignDetail signDetail) {
		Dialog dialog_calendar = new Dialog(SignActivity.this, R.style.dialogOptions);
		dialog_calendar.setContentView(R.layout.sign_calendar_dialog);
		dialog_calendar.setCanceledOnTouchOutside(true);
		dialog_calendar.setCancelable(true);
		dialog_calendar.findViewById(R.id.close).setOnClickListener(
				new DismissDialogClickListener(this, dialog_calendar));
		dialog_calendar.setOnDismissListener(new SignDismissListener(this));

		CalendarView calendarView = (CalendarView) dialog_calendar
				.findViewById(R.id.sign_calendar);
		TextView dateTipsTextView = (TextView) dialog_calendar
				.findViewById(R.id.sign_in_msg_tx);

		// The calendar is for display only here.
		calendarView.setSelected(false);
		calendarView.setClickable(false);

		if (signDetail != null) {
			dateTipsTextView.setText(signDetail.getSignmsg()); // 签到提示语
			int[] monthDays = signDetail.getSignarr();
			if (monthDays != null && monthDays.length > 0) {
				Calendar calendar = Calendar.getInstance();
				// Moving to the last day of the current month gives its day count, e.g. 30 for a
				// 30-day month, which sizes selectedDays.
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				int maxDays = calendar.get(Calendar.DAY_OF_MONTH);
				boolean[] selectedDays = new boolean[maxDays];
				int len = monthDays.length;
				// Entry i of signarr sets selectedDays[i] only when it equals 1. Entries past the
				// month's end are ignored and missing ones count as false, so a 31-entry array in
				// a 28-day month uses its first 28 values.
				for (int i = 0; i < maxDays; i++) {
					if (i < len) {
						selectedDays[i] = monthDays[i] == 1 ? true : false;
					} else {
						selectedDays[i] = false;
					}
				}
				calendarView.setCurSelectedDate(selectedDays);
			}
		}

		Window dialogWindow = dialog_calendar.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog_calendar.show();

		// 2000ms 后自动关闭
		handler.postDelayed(new DismissDialogTask(this, dialog_calendar), 2000);
	}

	@Override
	public void onTitleBarChanged(boolean to_transparen) {
		if (to_transparen) {
			if ((Integer) titleBar.getTag() != 0) {
				titleBar.setBackgroundColor(0);
				titleBar.setTag(0);
			}
		} else {
			if ((Integer) titleBar.getTag() != 0xe500a53c) {
				titleBar.setBackgroundColor(0xe500a53c);
				titleBar.setTag(0xe500a53c);
			}
		}

	}

	/**
	 * Built again for each call while it is not showing, so it carries that call's title, text
	 * and alignment; a call while it is showing leaves it as it is.
	 */
	Dialog dialog_rule = null;

	@Override
	protected void response(ResponseEvent event) {
		if (event.getCode() == 14003) {
			// Dismissed first, whatever the outcome, because requestSign showed it.
			dismissProgressDialog();
			if (event.getType() == 1001
					&& signRequest != null) {
				SignInfo result = signRequest.getSignInfo();
				if (result == null) {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				} else if ("0000".equals(result.getCode())
						|| "2101".equals(result.getCode())) {
					// Both 0000 and 2101 open the calendar; 2101 is also the code that makes the
					// state reply set signed to true.
					showCalendarDialog(result.getData());
				} else if ("0008".equals(result.getCode())) {
					requestToken();
				} else {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				}
			} else {
				showRuleDialog("\u63D0\u793A",
						"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
						true);
			}
		} else if (event.getCode() == 14001) {
			if (event.getType() == 1001
					&& weekRequest != null) {
				SignWeekInfo result = weekRequest.getSignWeekInfo();
				if (result == null) {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				} else if ("0000".equals(result.getCode())) {
					// The rank is requested only after the week strip is drawn, which ends the
					// chain started in onCreate.
					updateWeekDays(result.getData());
					// 更新排名信息
					requestRank();
				} else if ("0008".equals(result.getCode())) {
					requestToken();
				} else {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				}
			} else {
				showRuleDialog("\u63D0\u793A",
						"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
						true);
			}
		} else if (event.getCode() == 14002) {
			if (event.getType() == 1001
					&& dataManager != null) {
				SignRankInfo result = dataManager.getResult();
				if (result == null) {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				} else if ("0000".equals(result.getCode())) {
					// updateRankList ignores null data, so the previous list stays.
					updateRankList(result.getData());
				} else if ("0008".equals(result.getCode())) {
					requestToken();
				} else {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				}
			} else {
				showRuleDialog("\u63D0\u793A",
						"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
						true);
			}
		} else if (event.getCode() == 14004) {
			if (event.getType() == 1001
					&& ruleRequest != null) {
				SignRuleInfo result = ruleRequest.getSignRule();
				if (result == null) {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				} else if ("0000".equals(result.getCode())) {
					// Rule text is left-aligned, unlike the centred error text.
					showRuleDialog("\u7B7E\u5230\u89C4\u5219",
							result.getData(), false);
				} else if ("0008".equals(result.getCode())) {
					requestToken();
				} else {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				}
			} else {
				showRuleDialog("\u63D0\u793A",
						"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
						true);
			}
		} else if (event.getCode() == 14005) {
			if (event.getType() == 1001
					&& extraRewardRequest != null) {
				ExtraRewardInfo result = extraRewardRequest.getExtraReward();
				if (result == null) {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				} else if (!"0000".equals(result.getCode())) {
					// Reached only for codes other than 0000; a 0000 reply makes no visible
					// change.
					if ("0008".equals(result.getCode())) {
						requestToken();
					} else {
						showRuleDialog("\u63D0\u793A",
								"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
								true);
					}
				}
			} else {
				showRuleDialog("\u63D0\u793A",
						"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
						true);
			}
		} else if (event.getCode() == 14006) {
			if (event.getType() == 1001
					&& signStateRequest != null) {
				SignStateInfo result = signStateRequest.getSignState();
				if (result == null) {
					showRuleDialog("\u63D0\u793A",
							"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
							true);
				} else {
					// Codes 2102 and 2101 set the signed flag, the button text size and the points
					// label from result.getData(), and both fall through to requestWeek; 0008 and
					// unmatched codes return first, so the week and rank are not loaded.
					if ("2102".equals(result.getCode())) {
						signed = false;
						signText.setText(R.string.sign_title);
						signText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
						integralText.setText("+" + result.getData() + "积分");
					} else if ("2101".equals(result
							.getCode())) {
						signed = true;
						signText.setText(R.string.signed_title);
						signText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
						integralText.setText("明日+" + result.getData() + "积分");
					} else if ("0008".equals(result.getCode())) {
						requestToken();
						return;
					} else {
						showRuleDialog("\u63D0\u793A",
								"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
								true);
						return;
					}
					requestWeek();// 默认进入，立即查询周签到数据
				}
			} else {
				showRuleDialog("\u63D0\u793A",
						"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5\u3002",
						true);
			}
		}

	}

	/**
	 * Builds and shows a dialog only when none is showing; a call while one is up is dropped,
	 * along with its title and message. An empty title falls back to the default title. The back
	 * key and outside touches do not close it.
	 */
	private void showRuleDialog(String title, String message, boolean alignCenter) {
		if (dialog_rule == null || !dialog_rule.isShowing()) {
			dialog_rule = new Dialog(this, R.style.dialogOptions);
			dialog_rule.setContentView(R.layout.sign_rule_dialog);
			dialog_rule.setCanceledOnTouchOutside(false);
			dialog_rule.setCancelable(false);
			String titleStr = title;
			if (TextUtils.isEmpty(titleStr)) {
				titleStr = "\u63D0\u793A";
			}

			((TextView) dialog_rule.findViewById(R.id.sign_rule_title_tx))
					.setText(titleStr);
			TextView content = (TextView) dialog_rule
					.findViewById(R.id.sign_rule_content_tx);
			content.setText(message);
			if (alignCenter) {
				content.setGravity(Gravity.CENTER);
			} else {
				content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			dialog_rule.findViewById(R.id.close).setOnClickListener(
					new DismissPopupClickListener(this));

			Window dialogWindow = dialog_rule.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			DisplayMetrics d = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
			lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// Width is 90% of the screen width in pixels, e.g. 972 for a 1080-pixel screen, and y
			// shifts the dialog 50 pixels from the centre.
			lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的0.9
			lp.y = 50;
			dialogWindow.setAttributes(lp);
		}
		if (dialog_rule.isShowing() == false) {
			dialog_rule.show();
		}
	}

	/**
	 * Builds a new tip dialog on every call, anchored top-right, 90% of the screen width and
	 * marginTop pixels down; unlike the rule dialog, back or an outside touch closes it.
	 */
	private void showTipDialog(String message, int marginTop) {
		Dialog dialog_tips = null;
		if (dialog_tips == null) {
			dialog_tips = new Dialog(this, R.style.tipsDialogOptions);
			dialog_tips.setContentView(R.layout.sign_tips_dialog);
			dialog_tips.setCanceledOnTouchOutside(true);
			dialog_tips.setCancelable(true);
			((TextView) dialog_tips.findViewById(R.id.sign_rule_content_tx))
					.setText(message);

			Window dialogWindow = dialog_tips.getWindow();
			dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
			DisplayMetrics d = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的0.9
			lp.y = marginTop;
			dialogWindow.setAttributes(lp);
		}
		if (dialog_tips.isShowing() == false) {
			dialog_tips.show();
		}
	}

	/**
	 * Updates both the personal rank line and the list adapter from one rank object; a null object
	 * leaves both as they are.
	 */
	private void updateRankList(SignRank result) {
		if (result != null) {
			showRank(result);
			rankAdapter.setRankList(result.getScoreranks());
			rankAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void cancel() {
		super.cancel();
		if (signRequest != null) {
			signRequest.cancel();
		}

		if (weekRequest != null) {
			weekRequest.cancel();
		}

		if (ruleRequest != null) {
			ruleRequest.cancel();
		}

		if (signStateRequest != null) {
			signStateRequest.cancel();
		}

		if (extraRewardRequest != null) {
			extraRewardRequest.cancel();
		}
	}

	/**
	 * A null argument does nothing. A null day list shows today and the next six days as plain; a
	 * day list of any size other than seven returns after only the tip button and seventh circle
	 * are updated.
	 */
	private void updateWeekDays(WeekInfoList weekInfoList) {
		if (weekInfoList != null) {
			tipMessage = weekInfoList.getTipmsg();
			if (TextUtils.isEmpty(tipMessage)) {
				activeButton.setVisibility(View.GONE);
				dayCircles[6]
						.setBackgroundResource(R.drawable.shape_sign_week_nor);
			} else {
				activeButton.setVisibility(View.VISIBLE);
				dayCircles[6]
						.setBackgroundResource(R.drawable.shape_sign_week_act);
			}

			List<DayInfo> dayList = weekInfoList.getSignList();
			if (dayList == null) {
				// no data from the server: show the next seven days starting today
				Calendar today = Calendar.getInstance();
				final int toYear = today.get(Calendar.YEAR);
				// Calendar months are 0-based and Joda's are 1-based, hence the +1. plusDays
				// carries over month and year ends, so when today is a month's last day, the
				// second label shows the next month's first day.
				final int toMonth = today.get(Calendar.MONTH) + 1;
				final int toDay = today.get(Calendar.DAY_OF_MONTH);
				final DateTime time = new DateTime(toYear, toMonth, toDay, 0, 0,
						0);
				for (int i = 0; i < 7; i++) {
					DateTime nDate = time.plusDays(i);
					int month = nDate.getMonthOfYear();
					int day = nDate.getDayOfMonth();
					dayCircles[i]
							.setBackgroundResource(R.drawable.shape_sign_week_nor);
					dayDateLabels[i].setText(month + "." + day);
					dayDateLabels[i].setTextColor(0x99000000);
				}
				return;
			}

			int len = dayList.size();
			if (len != 7) {
				return;
			}
			for (int i = 0; i < 7; i++) {
				String signstate = dayList.get(i).getSignstate();
				String date = dayList.get(i).getDate();
				// Each date must split on '-' into at least three parts, the second and third
				// being month and day. Integer.valueOf drops leading zeros, so parts "03" and "05"
				// give the label "3.5"; a shorter or non-numeric date throws.
				String[] params = date.split("-");
				int month = Integer.valueOf(params[1]);
				int day = Integer.valueOf(params[2]);
				dayDateLabels[i].setText(month + "." + day);
				if ("1".equals(signstate)) { // 已签到
					dayCircles[i]
							.setBackgroundResource(R.drawable.shape_sign_week_signed);
					dayDateLabels[i].setTextColor(0xffffffff);
				} else { // 未签到
					dayDateLabels[i].setTextColor(0x99ffffff);
					// An unsigned seventh day stays highlighted while a tip message exists,
					// matching the earlier setting of dayCircles[6]; other unsigned days get the
					// plain circle.
					if (!TextUtils.isEmpty(tipMessage) && i == 6) {
						dayCircles[i]
								.setBackgroundResource(R.drawable.shape_sign_week_act);
					} else {
						dayCircles[i]
								.setBackgroundResource(R.drawable.shape_sign_week_nor);
					}

				}
			}
		}

	}
}
