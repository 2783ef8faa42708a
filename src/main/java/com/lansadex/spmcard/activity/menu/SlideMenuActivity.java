/*
 * Side-menu screen that shows the cached user's nickname, level, balance, integral and coupon
 * amount, plus an unread-message badge from the local message store, and routes taps to detail
 * screens. onCreate binds the views and fills nickname and level once. onResume re-reads the
 * unread count and the asset figures each time the screen comes back, so changes made on other
 * screens appear. Every tap except the about area first checks the application's cached user and
 * sends guests to login instead. SelectStoreClickListener reaches back into this class through the
 * package-visible context field.
 */
package com.lansadex.spmcard.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.PromptDialog;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.activity.MyBalanceActivity;
import com.lansadex.spmcard.activity.MyIntegralActivity;
import com.lansadex.spmcard.activity.coupon.CouponFragmentActivity;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.msg.MessageActivity;
import com.lansadex.spmcard.activity.recommend.RecommendActivity;
import com.lansadex.spmcard.activity.setting.AboutActivity;
import com.lansadex.spmcard.activity.userinfo.UserInfoActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.db.MessageDao;
import com.lansadex.spmcard.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class SlideMenuActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set to this activity in onCreate and used for all intents and string lookups;
	 * package-visible so SelectStoreClickListener can start activities from it.
	 */
	Context context;
	
	private TextView nickNameText;
	private TextView levelText;
	
	private TextView moneyText;
	
	private TextView integralText;
	private TextView couponText;
	private RoundImageView headPortrait;
	private TextView msgCountText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_menu);
		// Assigned before anything reads it; refreshAssets, which runs from onResume after
		// onCreate, calls context.getString.
		context = this;
		// Views must be bound before refreshUserInfo writes into them, or the text views would
		// still be null.
		initViews();
		
		refreshUserInfo();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the menu, so a count that MessageActivity lowered by marking all
		// messages read shows up at once.
		refreshMsgCount();
		refreshAssets();
	}
	
	private void refreshMsgCount(){
		int count = MessageDao.getInstance(this).getUnreadCount();
		showMsgCount(count);
	}
	
	/**
	 * A count below 1 hides the badge with INVISIBLE, which keeps its layout space; otherwise the
	 * number is shown and also kept as the view's tag, e.g. 3 shows "3" with tag 3.
	 */
	private void showMsgCount(int count) {
		if (count < 1) {
			msgCountText.setVisibility(View.INVISIBLE);
		} else {
			msgCountText.setText(count+"");
			msgCountText.setTag(count);
			msgCountText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With no cached user nothing changes here, so the placeholders from refreshUserInfo stay. A
	 * formatted amount that comes back empty shows the placeholder label; any other value is
	 * wrapped in the money_label format string.
	 */
	private void refreshAssets() {
		User user = SpmCardApplication.getInstance().getUserInfo();
		if (user != null) {
			String moneyStr = CommonUtils.formatDecimal(user.getTotalMoney());
			if(TextUtils.isEmpty(moneyStr)){
				moneyStr = context.getString(R.string.non_money_label);
			}else{
				moneyStr = context.getString(R.string.money_label, moneyStr);
			}
			moneyText.setText(moneyStr);
			
			// The integral is shown as the raw string, without the money format; only an empty
			// value is replaced.
			String integralValue = user.getIntegral();
			if(TextUtils.isEmpty(integralValue)){
				integralValue = context.getString(R.string.non_money_label);
			}
			integralText.setText(integralValue);
			
			String couponAmountStr = CommonUtils.formatDecimal(user
					.getCouponamount());
			if(TextUtils.isEmpty(couponAmountStr)){
				couponAmountStr = context.getString(R.string.non_money_label);
			}else{
				couponAmountStr = context.getString(R.string.money_label, couponAmountStr);
			}
			couponText.setText(couponAmountStr);
		}
	}

	/**
	 * Called only from onCreate, so nickname and level are not refreshed in onResume. A guest sees
	 * the login label, a hidden level and placeholder amounts.
	 */
	private void refreshUserInfo() {
		User user = SpmCardApplication.getInstance().getUserInfo();
		if (user == null) {
			nickNameText.setText(R.string.login_label);
			levelText.setVisibility(View.GONE);
			moneyText.setText(R.string.non_money_label);
			integralText.setText(R.string.non_money_label);
			couponText.setText(R.string.non_money_label);
		} else {
			nickNameText.setText(user.getNickname());
			levelText.setText(user.getLevel());
			levelText.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		couponText = (TextView)findViewById(R.id.coupon);
		moneyText = (TextView)findViewById(R.id.money);
		integralText = (TextView)findViewById(R.id.integral);
		nickNameText = (TextView)findViewById(R.id.nick_name);
		msgCountText = (TextView)findViewById(R.id.msg);
		// Seeds the tag with 0 so it holds an Integer before showMsgCount ever stores a count.
		msgCountText.setTag(0);
		levelText = (TextView)findViewById(R.id.level);
		headPortrait = (RoundImageView)findViewById(R.id.head_portrait);
		
		findViewById(R.id.msg_area).setOnClickListener(this);
		findViewById(R.id.integral_area).setOnClickListener(this);
		findViewById(R.id.coupon_area).setOnClickListener(this);
		findViewById(R.id.about_app_area).setOnClickListener(this);
		findViewById(R.id.money_area).setOnClickListener(this);
		findViewById(R.id.title_area).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The about screen opens without a login check, before the user is looked up.
		if (v.getId() == R.id.about_app_area) {
			Intent intent = new Intent(context, AboutActivity.class);
			context.startActivity(intent);
			return;
		}
		
		User user = SpmCardApplication.getInstance().getUserInfo();
		// Any other tap by a guest opens login rather than the requested screen.
		if (user == null) {
			startLogin();
		}else{
			switch(v.getId()){
			case R.id.title_area:
				Intent intent = new Intent(context, UserInfoActivity.class);
				context.startActivity(intent);
				MobclickAgent.onEvent(context, "cardsetting_3001");
				break;
			case R.id.money_area:
				Intent balanceIntent = new Intent(context, MyBalanceActivity.class);
				// Total and free money go to the balance screen as "balance_all" and
				// "balance_gift" extras; the analytics event is sent after the launch.
				balanceIntent.putExtra("balance_all", user.getTotalMoney());
				balanceIntent.putExtra("balance_gift", user.getFreeMoney());
				context.startActivity(balanceIntent);
				MobclickAgent.onEvent(context, "menu_balance_300641");
				break;
			case R.id.coupon_area:
				intent = new Intent(context, CouponFragmentActivity.class);
				context.startActivity(intent);
				MobclickAgent.onEvent(context, "menu_balance_300642");
				break;
			case R.id.integral_area:
				openIntegral(user);
				MobclickAgent.onEvent(context, "menu_balance_300643");
				break;
			case R.id.recommed_area:
				showRecommend(user);
				MobclickAgent.onEvent(context, "menu_balance_300644");
				break;
			case R.id.msg_area:
				intent = new Intent(context, MessageActivity.class);
				context.startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * The "back_main_page" extra is always true for logins started from this menu.
	 */
	private void startLogin(){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("back_main_page", true);
		context.startActivity(intent);
	}
	
	/**
	 * A shop type of "1" puts up a prompt whose confirm button dismisses it and opens store
	 * selection, via SelectStoreClickListener; any other value, including null, opens the
	 * recommend screen directly.
	 */
	private void showRecommend(User user){
		if("1".equals(user.getShoptype())){
			//提示选择门店
			PromptDialog dialog = new PromptDialog(context, context.getString(R.string.select_store));
			dialog.setSureButtonListener(new SelectStoreClickListener(this, dialog));
		}else{
			Intent intent = new Intent(context, RecommendActivity.class);
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * The integral string is passed on unchanged under "key_integral".
	 */
	private void openIntegral(User user){
		Intent intent = new Intent(context,MyIntegralActivity.class);
		intent.putExtra("key_integral", user.getIntegral());
		context.startActivity(intent);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}
	
	@Override
	protected void response(ResponseEvent event) {
		if (event.getCode() == 11000) {
			event.getType();
		}
	}
}
