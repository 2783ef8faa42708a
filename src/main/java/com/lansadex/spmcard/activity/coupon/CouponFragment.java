/*
 * Shows the user's coupons as a list with one row per entry returned by the server, with pull-down
 * to reload and a tap to open the detail list for that row's amount. onCreateView builds the views
 * and sends the first request. handleResponse filters on request code 15600 and passes successful
 * results to showCoupons. The dataManager is created once by requestCoupons and read again in
 * handleResponse, and pending requests are cancelled in onDestroy.
 */
package com.lansadex.spmcard.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lansadex.component.widget.pull_refresh.OnPullDownRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseFragment;
import com.lansadex.spmcard.adapter.CouponListAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CouponDataInfo;
import com.lansadex.spmcard.core.model.CouponInfo;
import com.lansadex.spmcard.core.request.CouponRequest;

import java.util.List;

/**
 * 我的优惠券Fragment
 * 
 */
public class CouponFragment extends BaseFragment<CouponInfo> implements AdapterView.OnItemClickListener,
        OnPullDownRefreshListener<ListView> {
    private PullToRefreshListView listView;
    private LinearLayout noDataView;// 列表为空

    private CouponListAdapter adapter;
    /**
     * Set only when the host activity implements CouponActionListener; otherwise it stays null.
     */
    CouponActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 容器
        View view = inflater.inflate(R.layout.coupon_page, null);
        // Views must exist before the request, since the response handler touches listView and
        // noDataView.
        initViews(view);
        // 查询优惠券
        requestCoupons(true, false);

        return view;
    }

    /**
     * 我的优惠券Fragment请求接口
     * 
     * @param isProgressDialog 是否显示进度提示框
     * @param isReset 是否重设内部变量
     */
    public void requestCoupons(boolean isProgressDialog, boolean isReset) {
        if (dataManager == null) {
            dataManager = new CouponRequest(RequestInfo.Model.GET);
        }
        // 15600 tags the request so that handleResponse ignores responses from other requests.
        requestServer(isProgressDialog, 15600, isReset);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The instanceof guard means a host that does not implement the interface leaves listener
        // null instead of throwing.
        if (activity instanceof CouponActionListener) {
            listener = (CouponActionListener) activity;
        }
    }

    @Override
    protected void handleResponse(ResponseEvent event) {
        if (event.getCode() != 15600) {
            return;
        }
        // 下拉刷新内容
        listView.onRefreshComplete();

        // Any type other than 1001 counts as a failure, and the empty view is shown only while
        // isFinished is false.
        if (event.getType() != 1001) {
            if (!event.isFinished()) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        CouponInfo couponInfo = dataManager.getResult();
        if (couponInfo == null) {
            if (!event.isFinished()) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // "0010" always clears the rows and shows the empty view; any other code keeps the
        // existing rows and shows the empty view only while isFinished is false.
        if ("0000".equals(couponInfo.getCode())) {
            showCoupons(couponInfo, event.isFinished());
        } else if ("0010".equals(couponInfo.getCode())) {
            adapter.clearCoupons();
            // 优惠券为空
            noDataView.setVisibility(View.VISIBLE);
        } else {
            // 优惠券为空
            if (!event.isFinished()) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 相应的优惠券类型
        String amount = adapter.getCoupon((int) id).getAmount();

        // The row is looked up by its id cast to int, not by position, and its amount travels in
        // the "key_amount" extra that CouponDetailListActivity reads in onCreate.
        Intent intent = new Intent(getActivity(), CouponDetailListActivity.class);
        intent.putExtra("key_amount", amount);
        startActivity(intent);
    }

    /**
     * 重新刷新我的优惠券
     * 
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads without a progress dialog and with isReset true; handleResponse then
        // ends the refresh through onRefreshComplete.
        requestCoupons(false, true);// 请求优惠券
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.coupon_type_list);
        listView.setOnItemClickListener(this);
        // The fragment itself serves as both the item click listener and the pull-down listener.
        listView.setOnRefreshListener(this);

        adapter = new CouponListAdapter(getActivity());
        listView.setAdapter(adapter);
        noDataView = (LinearLayout) view.findViewById(R.id.coupon_no_data);

        // 去领取
        view.findViewById(R.id.obtain_coupon).setOnClickListener(new CouponFragmentClickListener(this));
    }

    /**
     * 显示优惠券列表
     * 
     * @param couponInfo 查询优惠券返回结果
     * @param isRequstfinished 是否请求完毕
     */
    private void showCoupons(CouponInfo couponInfo, boolean isRequstfinished) {
        List<CouponDataInfo> couponList = couponInfo.getResultlist();

        // An empty result keeps the rows already shown.
        if (couponList == null || couponList.size() < 1) {
            if (!isRequstfinished) {
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // No page number is requested on this screen, so each result is handed whole to
        // setCoupons.
        noDataView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);

        // 保存优惠券类型
        adapter.setCoupons(couponList);
    }
}
