/*
 * Three-step area picker in a pager: province, then city, then store list. Each page reports a
 * choice through a listener built here with this activity. The back button and system back both
 * call goToStep(currentStep). That closes the screen at step 0, and otherwise hides the latest
 * breadcrumb and shows the previous page. The search button opens SearchCountActivity.
 * currentStep, the pager and the breadcrumb views are package-visible.
 */
package com.lansadex.spmcard.activity.lbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.component.widget.TTQViewPager;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CountyLBSActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Page order is 0 province, 1 city, 2 stores. The pager adapter is given this activity rather
     * than the list.
     */
    List<Fragment> fragments;
    private LbsPagerAdapter pagerAdapter;
    /**
     * Each listener is created once with this activity and handed to its page in initViews.
     */
    private LbsCallback provinceListener = new ErrorShowListener(this);
    private OnAreaSelectedListener cityListener = new StepSwitchListener(this);
    private OnCountSelectedListener countListener = new EmptyInputListener(this);
    TTQViewPager viewPager;
    private OnPageChangeListener pageChangeListener = new PagerChangeListener(this);
    /**
     * Step the user is on, starting at 0. Back from step n shows page n-1, and back from step 0
     * finishes.
     */
    int currentStep = 0;

    /**
     * Breadcrumb texts, hidden by goToStep when stepping back.
     */
    TextView provinceNameView, cityNameView;
    /**
     * Arrows paired with the breadcrumb texts: arrow1 with the province name, arrow2 with the city
     * name.
     */
    ImageView arrow1View, arrow2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews builds the pages with their listeners each time, so pages saved before a
        // rebuild (e.g. a rotation) are not restored; they would have no listener.
        super.onCreate(null);
        setContentView(R.layout.count_lbs);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // The on-screen back button behaves exactly like system back.
            case R.id.back_btn:
                goToStep(currentStep);
                break;
            case R.id.search_area:
                Intent intent = new Intent(this, SearchCountActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        goToStep(currentStep);
    }

    /**
     * Step 1 hides arrow1 and the province name and shows page 0. Step 2 hides arrow2 and the city
     * name and shows page 1. Any other value does nothing. currentStep is not changed in this
     * method.
     */
    private void goToStep(int step) {
        switch (step) {
            case 0:
                finish();
                break;

            case 1:
                arrow1View.setVisibility(View.GONE);
                provinceNameView.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                break;
            case 2:
                arrow2View.setVisibility(View.GONE);
                cityNameView.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
                break;

        }
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.search_area).setOnClickListener(this);
        // Each page gets its listener at construction, before the list reaches the pager.
        fragments = new ArrayList<Fragment>();
        ProvinceListFragment provinceFragment = new ProvinceListFragment();
        provinceFragment.setListener(provinceListener);
        fragments.add(provinceFragment);
        CityListFragment cityFragment = new CityListFragment();
        cityFragment.setListener(cityListener);
        fragments.add(cityFragment);
        CountFragment countFragment = new CountFragment();
        countFragment.setListener(countListener);
        fragments.add(countFragment);

        viewPager = (TTQViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Scrolling is set off, leaving setCurrentItem as the way this file moves between pages.
        viewPager.setScrollable(false);
        pagerAdapter = new LbsPagerAdapter(this,
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Breadcrumb views are looked up here. goToStep dereferences them, so back pressed before
        // initViews runs would fail.
        provinceNameView = (TextView) findViewById(R.id.province_name);
        cityNameView = (TextView) findViewById(R.id.city_name);
        arrow1View = (ImageView) findViewById(R.id.arrow_1);
        arrow2View = (ImageView) findViewById(R.id.arrow_2);
    }
}
