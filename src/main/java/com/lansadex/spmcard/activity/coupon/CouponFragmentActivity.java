/*
 * Two-tab coupon screen with a ViewPager. Page 0 holds CouponFragment and page 1 holds
 * ObtainCouponFragment. The tab labels and page changes stay in step in both directions: a tab
 * click sets the pager item, and onPageSelected recolours the tabs. The activity is also the
 * callback for both fragments. onAction moves to the obtain page, and onGrabSuccess makes the kept
 * CouponFragment reload. The activity registers itself with SpmCardApplication in onCreate and
 * removes itself in onDestroy.
 */
package com.lansadex.spmcard.activity.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseFragmentActivity;
import com.lansadex.spmcard.application.SpmCardApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券：两页，第0页我的优惠券(CouponFragment)，第1页领取优惠券(ObtainCouponFragment)
 */
public class CouponFragmentActivity extends BaseFragmentActivity implements CouponActionListener,
        OnGrabListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * The array order must match the pager order: index 0 is the mine tab and index 1 is the
     * obtain tab, because onPageSelected colours by index.
     */
    private TextView[] tabs;
    /**
     * Kept as a field so onGrabSuccess can ask this same fragment instance to reload.
     */
    private CouponFragment couponFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_fragment_activity);

        findViewById(R.id.back_btn).setOnClickListener(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.coupon_tab_mine),
                (TextView) findViewById(R.id.coupon_tab_obtain)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        couponFragment = new CouponFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(couponFragment);
        fragments.add(new ObtainCouponFragment());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new CouponFragmentPagerAdapter(this, getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        // Called by hand because the page listener does not fire for the initial page, so the
        // first tab would otherwise never be highlighted.
        onPageSelected(0);

        SpmCardApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the application's activity list does not keep
        // this finished screen.
        SpmCardApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.coupon_tab_mine:
                viewPager.setCurrentItem(0);
                break;
            case R.id.coupon_tab_obtain:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 我的优惠券为空时“去领取”：翻到领取页
     */
    @Override
    public void onAction() {
        viewPager.setCurrentItem(1);
    }

    /**
     * 领取成功：刷新我的优惠券
     */
    @Override
    public void onGrabSuccess() {
        // Reloads the coupon list with the flags false and true after a coupon is grabbed on the
        // other page.
        couponFragment.requestCoupons(false, true);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Colours are ARGB ints: the selected tab gets opaque green 0xff00a53c and the others
            // grey 0xff666666. For example, position 1 turns tabs[1] green and tabs[0] grey.
            tabs[i].setTextColor(i == position ? 0xff00a53c : 0xff666666);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
