/*
 * Shows a paged list of coupon detail entries for the amount passed in by the caller, with
 * pull-down to reload page 1 and pull-up to append the next page. onCreate reads the amount,
 * builds the views and requests the first page. Every response arrives in response, which filters
 * on request code 11000 and hands successful results to showCoupons. showCoupons records nextPage,
 * pageNo and totalPage from the server, and the pull-up and login callbacks read them to decide
 * whether another page exists. The loadingMore flag, set by the pull handlers, decides whether a
 * result replaces or extends the adapter rows.
 */
package com.lansadex.spmcard.activity.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.adapter.CouponDetailAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CouponDetailInfo;
import com.lansadex.spmcard.core.request.CouponDetailRequest;
import com.lansadex.spmcard.util.ToastUtils;

/**
 * 优惠券详情
 * 
 *
 */
public class CouponDetailListActivity extends BaseActivity<CouponDetailInfo> implements
        View.OnClickListener, OnRefreshListener<ListView> {

    /**
     * Static, so shared by all instances; it is sent with every request as the page size.
     */
    private static int pageSize = 20;

    // 优惠券金额
    private String amount;

    // 列表
    PullToRefreshListView listView;

    // 优惠券列表为空
    private View noDataView;

    /**
     * Page asked for by the next pull-up or login retry; it starts at 1 and is overwritten by each
     * non-empty response.
     */
    private int nextPage = 1;

    private int pageNo = 1;

    /**
     * Stays 0 until the first non-empty response, so before that pageNo (1) already exceeds it and
     * both pull-up and onLogined treat the list as having no further pages.
     */
    private int totalPage;

    private CouponDetailAdapter adapter;

    /**
     * When false, showCoupons clears the adapter before adding rows; when true it appends them.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail_list);

        if (getIntent() != null) {
            amount = getIntent().getStringExtra("key_amount");
        }

        initViews();

        requestCoupons(true, false, nextPage);// 请求优惠券详情列表

        // Registered with the application here and removed again in onDestroy.
        SpmCardApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:// 返回
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpmCardApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the flag makes the page-1 result replace the current rows instead of being
        // appended to them.
        loadingMore = false;// 不执行加载下一页操作
        // 重新加载第一页
        requestCoupons(false, true, 1);// 优惠券详情请求接口
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingMore = true;
        // Example: after a response with pageno 3 and totalpage 3, the next pull-up only shows the
        // toast; with pageno 2 it requests nextPage.
        if (pageNo == totalPage || pageNo > totalPage) {
            ToastUtils.showToast(this, R.string.no_more_data);
            handler.post(new CouponDetailRefresher(this));
        } else {
            requestCoupons(false, true, nextPage);//优惠券详情请求接口
        }
    }

    @Override
    protected void response(ResponseEvent event) {
        // Only responses tagged with 11000, the code requestCoupons sends, are handled here.
        if (event.getCode() != 11000) {
            return;
        }

        // Ends the pull animation for every matching response, before any branch can return.
        listView.onRefreshComplete();
        if (event.getType() != 1001) {
            if (!event.isFinished()) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        CouponDetailInfo couponInfo = dataManager.getResult();

        if (couponInfo == null) {
            if (!event.isFinished()) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The "0008" branch calls requestToken and leaves the list untouched; "0010" empties the
        // adapter and always shows the empty view, whatever isFinished says.
        if ("0000".equals(couponInfo.getCode())) {
            showCoupons(couponInfo, event.isFinished());
        } else if ("0008".equals(couponInfo.getCode())) {
            requestToken();// 身份验证
        } else if ("0010".equals(couponInfo.getCode())) {
            adapter.clearCoupons(true);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            if (!event.isFinished()) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    @Override
    protected void onLogined(boolean isLogin) {
        // A true flag closes the screen; otherwise nextPage is requested again, unless pageNo has
        // already reached totalPage.
        if (isLogin) {
            finish();
        } else {
            if (pageNo == totalPage || pageNo > totalPage) {
                return;
            }

            requestCoupons(true, false, nextPage);
        }
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.coupon_title)).setText(getString(R.string.coupon_title,
                TextUtils.isEmpty(amount) ? "" : amount));
        noDataView = findViewById(R.id.coupon_no_data);
        // PullToRefreshListView
        listView = (PullToRefreshListView) findViewById(R.id.coupon_list);
        // 适配器
        adapter = new CouponDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
    }

    /**
     * 优惠券详情请求接口
     * 
     * @param isProgressDialog 是否显示进度提示框
     * @param isReset 是否重设内部变量
     * @param pageNo 查询的分页
     */
    private void requestCoupons(boolean isProgressDialog, boolean isReset, int pageNo) {
        // The request object is created once and reused, so response() reads results from the same
        // dataManager that sent them.
        if (dataManager == null) {
            dataManager = new CouponDetailRequest(RequestInfo.Model.GET);
        }

        // amount is the value read from the key_amount extra in onCreate and goes out with every
        // page request.
        requestServer(isProgressDialog, 11000, isReset, pageNo, pageSize, amount);
    }

    /**
     * 显示优惠券详情列表
     * 
     * @param couponInfo 查询优惠券返回结果
     * @param isRequstfinished 是否请求完毕
     */
    private void showCoupons(CouponDetailInfo couponInfo, boolean isRequstfinished) {
        // An empty or missing list changes no paging fields, so the next pull-up asks for the same
        // nextPage again.
        if (couponInfo.getResultlist() == null || couponInfo.getResultlist().size() < 1) {
            if (!isRequstfinished) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // A value of -1 from the server maps to page 1. Example: nextpage 3, pageno 2 and
        // totalpage 3 let one more pull-up load page 3.
        this.nextPage = couponInfo.getNextpage() == -1 ? 1 : couponInfo.getNextpage(); // 下一页页码
        this.pageNo = couponInfo.getPageno() == -1 ? 1 : couponInfo.getPageno(); // 当前页
        this.totalPage = couponInfo.getTotalpage(); // 最大页数

        noDataView.setVisibility(View.INVISIBLE);

        if (!loadingMore) {
            adapter.clearCoupons(false);
        }

        // 添加优惠券详情
        adapter.addCoupons(couponInfo.getResultlist());
    }
}
