/*
 * Shows the logged-in user's profile summary (balance, points, coupon amount, level, nickname,
 * avatar and unread message count) and sends taps to other screens. onCreate binds the views from
 * the application's User and reads the unread count from the local database. It then loads the
 * avatar from memory, from disk, or by a download with request id 5003, whose result comes back
 * through response. A broadcast receiver for the received-message action is registered in onCreate
 * and unregistered in onDestroy. Most taps need a user; without one they open login, and this
 * screen finishes after starting any target.
 */
package com.lansadex.spmcard.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.coupon.CouponDetailListActivity;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.setting.SettingActivity;
import com.lansadex.spmcard.activity.store.SelectStoreActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.utils.AppConfig;
import com.lansadex.spmcard.utils.AppUtils;
import com.lansadex.spmcard.utils.FormatUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.AvatarDownloadRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.imageutils.ImageCache;
import com.lansadex.spmcard.core.imageutils.ImageFileUtils;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.db.AppInfoDao;

public class UserInfoActivity extends BaseActivity implements OnClickListener {
    private TextView couponView;
    private TextView nickNameView;
    private TextView integralView;
    private TextView moneyView;
    private TextView levelView;
    private TextView msgView;
    private RoundImageView headPortrait;
    private RelativeLayout bindReferrerArea;
    /**
     * Created only in loadLogo for a logged-in user; onLogoLoaded puts the decoded avatar into it.
     */
    private ImageCache imageCache;
    private AvatarDownloadRequest logoRequest;
    /**
     * Registered in onCreate for the single received-message action; it must stay registered until
     * onDestroy unregisters it.
     */
    private MessageReceiver messageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        initViews();
        loadLocalUserInfo();
        loadLogo();
        messageReceiver = new MessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lansadex.RECEIVED_MESSAGE_ACTION");
        registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void response(ResponseEvent event) {
        // Only the avatar download, request 5003, is handled here.
        if (event.getRequestId() == 5003) {
            onLogoLoaded(event);
        }
    }

    @Override
    public void onClick(View view) {
        // The about and shadow areas work without a user. The message area needs an unread count
        // above zero, which is kept in msgView's tag.
        if (view.getId() == R.id.about_app_area) {
            startActivity(new Intent(this, AboutActivity.class));
            finish();
        } else if (view.getId() == R.id.shadow_area) {
            // The shadow area behaves like the back key: the screen finishes and slides out.
            onBackPressed();
        } else if (view.getId() == R.id.msg_area
                && (Integer) msgView.getTag() > 0) {
            // 查看消息
            startActivity(new Intent(this, MessageActivity.class));
        } else {
            // Every other tap, including the message area with no unread messages, needs a user;
            // without one, login opens with back_main_page set and this screen closes.
            User user = SpmCardApplication.getInstance().getUser();
            if (user == null) {
                goToLogin();
                finish();
            } else {
                switch (view.getId()) {
                    // 用户信息
                case R.id.title_area:
                    startActivity(new Intent(this, SettingActivity.class));
                    break;
                // 账户余额
                case R.id.money_area:
                    Intent balanceIntent = new Intent(this, MyBalanceActivity.class);
                    balanceIntent.putExtra("balance_all", user.getTotalMoney());
                    balanceIntent.putExtra("balance_gift", user.getFreeMoney());
                    startActivity(balanceIntent);
                    break;
                // 我的积分
                case R.id.integral_area:
                    startActivity(new Intent(this, MyIntegralActivity.class));
                    break;
                // 我要生财
                case R.id.recommed_area:
                    // Shop type "1" opens store selection; any other value, including null, opens
                    // the referral share screen.
                    if ("1".equals(user.getShoptype())) {
                        startActivity(new Intent(this, SelectStoreActivity.class));
                    } else {
                      startActivity(new Intent(this, RecommendActivityBak.class));
                    }
                    break;
                // 绑定推荐人
                case R.id.bind_referrer_area:
                    startActivity(new Intent(this, EnjoyVouchersActivity.class));
                    break;
                // 优惠券
                case R.id.coupon_area:
                    startActivity(new Intent(this, CouponDetailListActivity.class));
                    break;
                default:
                    break;
                }
                // Reached for every case, including default, so this screen closes even when
                // nothing was started.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays no enter animation for the screen below and slides this one out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
    }

    private void initViews() {
        couponView = (TextView) findViewById(R.id.coupon);
        moneyView = (TextView) findViewById(R.id.money);
        integralView = (TextView) findViewById(R.id.integral);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        msgView = (TextView) findViewById(R.id.msg);
        // The tag starts as the Integer 0. setUnreadCount adds to it and onClick casts it back, so
        // it must be set before either one runs.
        msgView.setTag(0);
        levelView = (TextView) findViewById(R.id.level);
        headPortrait = (RoundImageView) findViewById(R.id.head_portrait);

        findViewById(R.id.bind_referrer_area).setOnClickListener(this);
        findViewById(R.id.msg_area).setOnClickListener(this);
        findViewById(R.id.recommed_area).setOnClickListener(this);
        findViewById(R.id.integral_area).setOnClickListener(this);
        findViewById(R.id.coupon_area).setOnClickListener(this);
        findViewById(R.id.about_app_area).setOnClickListener(this);
        findViewById(R.id.money_area).setOnClickListener(this);
        findViewById(R.id.title_area).setOnClickListener(this);
        findViewById(R.id.shadow_area).setOnClickListener(this);

        // Called only after every view above has been found, because it writes to them.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        User user = SpmCardApplication.getInstance().getUser();
        if (user != null) {
            // 余额
            String moneyValue = AppUtils.formatMoney(FormatUtils.formatAmount(user.getMoney()));
            if (TextUtils.isEmpty(moneyValue)) {
                moneyValue = getString(R.string.non_money_label);
            } else {
                moneyValue = getString(R.string.money_label, moneyValue);
            }
            moneyView.setText(moneyValue);
            // 积分
            String integralValue = FormatUtils.formatAmount(user.getIntegral());
            if (TextUtils.isEmpty(integralValue)) {
                integralValue = getString(R.string.non_money_label);
            }
            integralView.setText(integralValue);

            // 优惠券
            String couponValue = AppUtils
                    .formatMoney(FormatUtils.formatAmount(user.getCouponamount()));
            if (TextUtils.isEmpty(couponValue)) {
                couponValue = getString(R.string.non_money_label);
            } else {
                couponValue = getString(R.string.money_label, couponValue);
            }
            couponView.setText(couponValue);
            levelView.setText(user.getLevel());
            nickNameView.setText(user.getNickname());

            // The bind-referrer row and its divider are visible only while the user has no
            // referrer.
            bindReferrerArea = (RelativeLayout) findViewById(R.id.bind_referrer_area);
            // 判断是否已绑定推荐人
            if (TextUtils.isEmpty(user.getRefuser())) {
                findViewById(R.id.splite).setVisibility(View.VISIBLE);
                bindReferrerArea.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.splite).setVisibility(View.GONE);
                bindReferrerArea.setVisibility(View.GONE);
            }

        } else {

            // Without a user, the level is hidden and the nickname view shows the login label; the
            // amounts keep their layout defaults.
            levelView.setVisibility(View.GONE);
            nickNameView.setText(R.string.login_label);
        }
    }

    private void loadLogo() {
        User user = SpmCardApplication.getInstance().getUser();
        if (user != null) {
            // Lookup order is memory cache, then disk, then a download into the cache directory
            // file named by the key. onLogoLoaded rebuilds the same key to find that file.
            imageCache = new ImageCache(this, "thumbtitle");
            if (!TextUtils.isEmpty(user.getLogo())) {
                String url = "http://img.example:9086//"
                    + user.getLogo();
                String key = AppUtils.getCacheKey(url);
                if (imageCache.getFromMemory(key) != null) {
                    headPortrait.setImageBitmap(imageCache.getFromMemory(key));
                } else if (imageCache.getFromDisk(key) != null) {
                    headPortrait.setImageBitmap(imageCache.getFromDisk(key));
                } else {
                    String filePath = ImageFileUtils.getFilePath(ImageFileUtils
                        .getCacheDir(this, "thumbtitle"),
                        key);
                    logoRequest = new AvatarDownloadRequest(
                        RequestInfo.Model.GET, key, filePath);
                    // Sent with id 5003 and the URL; the request is given filePath, and
                    // onLogoLoaded decodes the file found there.
                    logoRequest.sendRequest(5003, url);
                }
            }
        }
    }

    private void onLogoLoaded(ResponseEvent event) {
        if (event.getResultCode() == 1001) {
            // The key is rebuilt from the current user's logo, so it matches the one from loadLogo
            // only while the user and logo are unchanged.
            String key = AppUtils.getCacheKey("http://img.example:9086//"
                    + SpmCardApplication.getInstance().getUser().getLogo());
            Bitmap bitmap = BitmapFactory
                    .decodeFile(ImageFileUtils.getFilePath(ImageFileUtils
                            .getCacheDir(this, "thumbtitle"), key));
            // If the file fails to decode, the avatar stays as it is and nothing is cached.
            if (bitmap != null) {
                imageCache.put(key, bitmap);
                headPortrait.setImageBitmap(bitmap);
            }
        }
    }

    // 读取未读消息数
    private void loadLocalUserInfo() {
        AppInfoDao dao = AppInfoDao.getInstance(this);
        // Called only from onCreate, so the badge shows the count as read when the screen was
        // created.
        setUnreadCount(dao.getUnreadCount());
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("back_main_page", true);
        startActivity(intent);
    }

    private void setUnreadCount(int counter) {
        AppConfig appConfig = SpmCardApplication.getInstance().getConfig();
        // The badge is hidden when the count is below 1 or there is no login token. The tag then
        // stays 0, so a tap on the message area takes the user-check path instead of opening
        // messages.
        if (counter < 1 || TextUtils.isEmpty(appConfig.getLoginToken())) {
            msgView.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the count is added to the tag; for example, tag 0 and 3 unread give 3,
            // which is shown and stored for onClick.
            int c = (Integer) msgView.getTag();
            c += counter;
            msgView.setTag(c);
            try {
                msgView.setText(String.valueOf(c));
            } catch (Exception e) {
                e.printStackTrace();
                msgView.setVisibility(View.INVISIBLE);
            }
            msgView.setVisibility(View.VISIBLE);
        }
    }
}
