/*
 * Shows server-station messages in a tab strip over a ViewPager whose adapter and page-change
 * listener both use the same fragments list, so a pager index maps straight to a fragment.
 * onCreate builds the pager and picks the starting tab from the launch intent, which also decides
 * whether leaving the screen opens HomeWebPageModule. The activity registers itself with
 * SpmCardApplication on create and removes itself on destroy. Selecting the WarnFragment tab lets
 * that fragment decide whether to show its close tip.
 */
package com.lansadex.spmcard.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.component.widget.page_indicator.PagerSlidingTabStrip;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseFragment;
import com.lansadex.spmcard.activity.BaseFragmentActivity;
import com.lansadex.spmcard.adapter.ServerStationPagerAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a three-tab pager: tab 0 is NotificationFragment, tab 1 is WarnFragment, tab 2 is
 * RewardFragment, with titles kept in the same order.
 */
public class ServerStationMsgActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ViewPager viewPager;

	private List<String> tabTitles;

	private ServerStationPagerAdapter pagerAdapter;

	/**
	 * Package-visible so MsgPageChangeListener can map a selected index back to its fragment; the
	 * order here must match tabTitles.
	 */
	List<Fragment> fragments;

	/**
	 * Decides whether leaving this screen also starts HomeWebPageModule.
	 */
	private boolean isBackToMainPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_station_msg);

        initBackButton();
        initViews();

        SpmCardApplication.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        // When the intent asked for it, opens HomeWebPageModule before the normal back handling
        // finishes this screen.
        if (isBackToMainPage) {
            Intent intent = new Intent(this, HomeWebPageModule.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();

        SpmCardApplication.getInstance().removeActivity(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
		    // Same rule as onBackPressed, so the on-screen back button and the system back key
		    // leave the screen alike.
		    if (isBackToMainPage) {
		        Intent intent = new Intent(this, HomeWebPageModule.class);
		        startActivity(intent);
		    }
			finish();
			break;
		}
	}

	private void initBackButton() {
		View view = findViewById(R.id.back_btn);
		view.setOnClickListener(this);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<>();
		NotificationFragment notificationFragment = new NotificationFragment();
		fragments.add(notificationFragment);

		WarnFragment warnFragment = new WarnFragment();
		fragments.add(warnFragment);

		fragments.add(new RewardFragment());

		tabTitles = new ArrayList<>();
		tabTitles.add("通知");
		tabTitles.add("提醒");
		tabTitles.add("奖励");

		// The adapter gets the same list instances the listener reads, so both agree on which
		// fragment sits at each index.
		pagerAdapter = new ServerStationPagerAdapter(this.getSupportFragmentManager(), fragments, tabTitles);

		viewPager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mPagerSlidingTabStrip.setTextColor(0xff666666);
		mPagerSlidingTabStrip.setTextSize(
				getResources().getDimensionPixelSize(R.dimen.text_size_16));

		mPagerSlidingTabStrip.setViewPager(viewPager);
		mPagerSlidingTabStrip.setOnPageChangeListener(new MsgPageChangeListener(this));
		selectInitialPage();
	}

    private void selectInitialPage() {
        Intent intent = getIntent();
        // Without an intent the first tab is shown and isBackToMainPage keeps its default of
        // false.
        if (intent == null) {
            viewPager.setCurrentItem(0);
        } else {
            isBackToMainPage = intent.getBooleanExtra("isBackToMainPage", false);
            String msgType = intent.getStringExtra("type");

            int position = 0;
            // Type "6" opens the reward tab; type "7" opens the warn tab.
            if ("6".equals(msgType)) {
                position = 2;
            } else if ("7".equals(msgType)) {
                position = 1;
            }
            // Keeps the index inside the adapter.
            if (position > pagerAdapter.getCount() - 1) {
                // With fewer pages than the chosen index, the pager falls back to the first tab
                // instead of an index out of range.
                position = 0;
            }
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Static and handed the activity explicitly; it reacts only to page selection, and the scroll
     * callbacks are left empty.
     */
    public static class MsgPageChangeListener implements ViewPager.OnPageChangeListener {

		final ServerStationMsgActivity activity;

		public MsgPageChangeListener(ServerStationMsgActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int index) {
			BaseFragment fragment = (BaseFragment) activity.fragments.get(index);
			// Only the WarnFragment tab gets an action: the tip is enabled first because
			// showCloseMsgIfNeeded returns early unless enabled.
			if (fragment instanceof WarnFragment) {
				((WarnFragment) fragment).setCloseTipEnabled(true);
				((WarnFragment) fragment).showCloseMsgIfNeeded(activity);
			}
		}
	}

}
