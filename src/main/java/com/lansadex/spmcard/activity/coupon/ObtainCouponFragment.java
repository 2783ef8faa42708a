/*
 * Shows a paged, pull-to-refresh list of coupons and sends a grab request when an eligible one is
 * tapped. Each request carries a code: 11001 for a page and 11002 for a grab. handleResponse
 * routes each reply by that code to onListResponse or onGrabResponse. Pull-down reloads page 1 and
 * replaces the list, while pull-up fetches nextPage and appends it, using paging fields copied
 * from the last non-empty page. A ServerTimeTicker on handler2 advances serverTime each second,
 * and updateCouponStatus switches coupons from status 1 to 0 once their start time has passed.
 */
package com.lansadex.spmcard.activity.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseFragment;
import com.lansadex.spmcard.adapter.CouponAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.ObtainCouponDataInfo;
import com.lansadex.spmcard.core.model.ObtainCouponInfo;
import com.lansadex.spmcard.core.request.ItemActionRequest;
import com.lansadex.spmcard.core.request.ObtainCouponRequest;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

public class ObtainCouponFragment extends BaseFragment<ObtainCouponInfo>
        implements AdapterView.OnItemClickListener, OnRefreshListener<ListView> {

    PullToRefreshListView listView;
    CouponAdapter adapter;
    /**
     * Set by the pull handlers before a request. showCoupons reads it to append (true) or replace
     * (false). The first load leaves it false.
     */
    private boolean loadingMore;
    /**
     * Adapter index of the coupon being grabbed. It is written in onItemClick and read by
     * onGrabResponse and CouponDetailClickListener after the server replies.
     */
    int selectedPosition;
    private View noDataView;
    private OnGrabListener listener;
    private ItemActionRequest request;
    /**
     * Number of items requested per page with each list request.
     */
    private static int pageSize = 20;
    /**
     * Page to ask for on the next pull-up, taken from the server's nextpage with -1 mapped to 1.
     */
    private int nextPage = 1;
    /**
     * Together with totalPages, this comes from the last non-empty page. totalPages starts at 0,
     * so with currentPage 1 a pull-up before any data arrives takes the no-more-data path.
     */
    private int currentPage = 1;
    private int totalPages;
    /**
     * Server clock in milliseconds. It is seeded from the page's servertime in seconds times 1000,
     * then advanced 1000 per tick, and is -1 until the first non-empty page.
     */
    long serverTime = -1;
    /**
     * Runs the ticker and the refresh-complete callback. It is built with the looper of the thread
     * that constructs the fragment.
     */
    Handler handler2 = new Handler();
    /**
     * One shared instance, so removeCallbacks can cancel it before re-posting and when the view is
     * torn down.
     */
    Runnable timeTicker = new ServerTimeTicker(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Grab-success notices reach the host only if it implements OnGrabListener. Otherwise
        // listener stays null and is checked before each use.
        if (activity instanceof OnGrabListener) {
            this.listener = (OnGrabListener) activity;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticker re-posts itself every second, so without this it would keep updating the
        // adapter after the view is gone.
        handler2.removeCallbacks(timeTicker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obtain_coupon_page,
                null);
        listView = (PullToRefreshListView) view.findViewById(R.id.future_coupon_list);
        adapter = new CouponAdapter(getActivity());
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        noDataView = view.findViewById(R.id.coupon_no_data);
        // The first load shows progress and replaces the list. It asks for nextPage, which is 1
        // until a response changes it.
        loadCoupons(true, false, nextPage);
        return view;
    }

    @Override
    protected void handleResponse(ResponseEvent event) {
        // These are the codes loadCoupons and grabCoupon send with, so each reply reaches its own
        // handler. Any other code is ignored.
        if (event.getCode() == 11001) {
            onListResponse(event);
        } else if (event.getCode() == 11002) {
            onGrabResponse(event);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Always reloads page 1. With loadingMore false, showCoupons clears the list before adding
        // the result.
        loadingMore = false;
        loadCoupons(false, true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingMore = true;
        // The test is currentPage >= totalPages. For example, page 3 of 3 gives a toast and a
        // posted refresh-complete with no request, while page 2 of 3 requests nextPage.
        if (currentPage == totalPages || currentPage > totalPages) {
            ToastUtils.showToast(getActivity(), R.string.no_more_data);
            handler2.post(new ListRefreshCompleter(this));
        } else {
            loadCoupons(false, true, nextPage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The coupon is looked up by the row id the adapter reports, not by pos.
        ObtainCouponDataInfo item = adapter.getCoupon((int) id);
        // An isgrab of 0 or 1 only shows a toast. Any other value falls through to the status
        // check.
        if (item.getIsgrab() == 0) {
            ToastUtils.showToast(getActivity(), R.string.obtain_failed_text);
        } else if (item.getIsgrab() == 1) {
            ToastUtils.showToast(getActivity(), R.string.obtain_successed_text);
        } else {
            int status = item.getApptostatus();
            // Status 2 only toasts. A grab is sent only when status is 0 and isgrab is -1, so a
            // status-1 coupon does nothing until updateCouponStatus flips it to 0.
            if (status == 2) {
                ToastUtils.showToast(getActivity(), R.string.obtain_coupon_non);
            } else {
                if (status == 0 && -1 == item.getIsgrab()) {
                    selectedPosition = (int) id;
                    grabCoupon(selectedPosition);
                }
            }
        }
    }

    /**
     * The refresh animation is ended first, whatever the outcome. A failed transport (type not
     * 1001) or a null result shows the empty view only when isFinished() is false. Code 0000
     * renders the page, 0008 calls requestToken, 0010 clears the adapter and shows the empty view,
     * and other codes act like a failure.
     */
    private void onListResponse(ResponseEvent event) {
        listView.onRefreshComplete();
        if (event.getType() != 1001) {
            if (!event.isFinished()) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // The parsed body comes from dataManager, the ObtainCouponRequest built in
            // loadCoupons, not from the event.
            ObtainCouponInfo coupons = dataManager.getResult();
            if (coupons == null) {
                if (!event.isFinished()) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                if ("0000".equals(coupons.getCode())) {
                    showCoupons(coupons, event.isFinished());
                } else if ("0008".equals(coupons.getCode())) {
                    requestToken();
                } else if ("0010".equals(coupons.getCode())) {
                    adapter.clearCouponList(true);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    if (!event.isFinished()) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Reads the model of the ItemActionRequest stored by the latest grabCoupon. A transport
     * failure or a null model shows a generic failure dialog and leaves the coupon unchanged. Code
     * 0008 calls requestToken instead of showing a dialog.
     */
    private void onGrabResponse(ResponseEvent event) {
        if (event.getType() != 1001) {
            showHintDialog(false, getString(R.string.obtain_coupon_failed_hint));
        } else {
            CommonModel commonModel = request.getCommonModel();
            if (commonModel == null) {
                showHintDialog(false, getString(R.string.obtain_coupon_failed_hint));
            } else {
                if ("0000".equals(commonModel.getCode())) {
                    // On success the host is told, the success dialog is shown, and the coupon is
                    // marked isgrab 1, so later taps only toast.
                    if (listener != null) {
                        listener.onGrabSuccess();
                    }
                    showHintDialog(true, commonModel.getMsg());
                    // This relies on selectedPosition still indexing the tapped coupon in the
                    // adapter.
                    adapter.getCoupon(selectedPosition).setIsgrab(1);
                    adapter.notifyDataSetChanged();
                } else if ("0008".equals(commonModel.getCode())) {
                    requestToken();
                } else {
                    // Any other code shows the server's message and marks the coupon isgrab 0, so
                    // later taps show the failed toast.
                    showHintDialog(false, commonModel.getMsg());
                    adapter.getCoupon(selectedPosition).setIsgrab(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 抢券
     */
    private void grabCoupon(int position) {
        // With no network only a toast is shown and nothing is sent. Otherwise a new request
        // replaces the field, so onGrabResponse reads the latest grab.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.network_erro);
        } else {
            request = new ItemActionRequest(Model.GET);
            showProgressDialog();
            // position is the adapter index from onItemClick. The coupon's id string is sent with
            // code 11002.
            String id = adapter.getCoupon(position).getId();
            request.send(11002, id);
        }
    }

    /**
     * 加载优惠券信息
     */
    private void loadCoupons(boolean showProgress, boolean loadMore, int pageNo) {
        // Created once and reused for every page, so handleResponse can read each result through
        // dataManager.getResult().
        if (dataManager == null) {
            dataManager = new ObtainCouponRequest(Model.GET);
        }
        requestServer(showProgress, 11001,
                loadMore, pageNo, pageSize);
    }

    /**
     * 显示抢券结果
     */
    private void showHintDialog(boolean result, String hint) {
        // Builds a new dialog on each call. When result is true the layout's own success text is
        // shown instead of hint, and the confirm button leads to the detail list. When false, hint
        // is shown and confirm is hidden.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Style_1);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.obtain_coupon_dialog, null);

        view.findViewById(R.id.close).setOnClickListener(new DialogDismissListener(this, dialog));

        View confirmContainer = view.findViewById(R.id.confirm);
        TextView hintText = (TextView) view.findViewById(R.id.hint_text);
        if (result) {
            hintText.setText(R.string.obtain_coupon_succesed_hint);
            confirmContainer.setVisibility(View.VISIBLE);
            view.findViewById(R.id.confirm).setOnClickListener(new CouponDetailClickListener(this, dialog));
        } else {
            hintText.setText(hint);
            confirmContainer.setVisibility(View.GONE);
        }

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 显示优惠券，并处理分页逻辑
     */
    private void showCoupons(ObtainCouponInfo coupons, boolean finished) {
        // An empty or null page leaves the list and the paging fields unchanged. It shows the
        // empty view only when finished is false.
        if (coupons.getResultlist() == null || coupons.getResultlist().size() < 1) {
            if (!finished) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // A -1 from the server counts as page 1. For example, nextpage 3, pageno 2 and
            // totalpage 5 make the next pull-up ask for page 3.
            nextPage = coupons.getNextpage() == -1 ? 1 : coupons.getNextpage();
            currentPage = coupons.getPageno() == -1 ? 1 : coupons.getPageno();
            totalPages = coupons.getTotalpage();
            noDataView.setVisibility(View.INVISIBLE);
            // The first load and pull-down replace the list; only pull-up appends.
            if (!loadingMore) {
                adapter.clearCouponList(false);
            }
            adapter.addCouponList(coupons.getResultlist());
            // servertime arrives in seconds. Multiplying by 1000 matches the millisecond start
            // times in updateCouponStatus, so 1500 becomes 1500000.
            serverTime = CommonUtils.parseLong(coupons.getServertime()) * 1000L;
            if(!finished){
                // Removing before posting keeps at most one ticker pending after repeated page
                // loads.
                handler2.removeCallbacks(timeTicker);
                handler2.postDelayed(timeTicker, 1000);
            }
        }
    }

    /**
     * 按服务器时间更新已到开始时间的优惠券状态
     */
    final void updateCouponStatus() {
        // ServerTimeTicker calls this each second. Status-3 coupons are skipped, and status-1
        // coupons whose start time is earlier than serverTime become status 0. For example,
        // starttime 100 gives 100000, which is below serverTime 101000, so status 1 becomes 0.
        for (ObtainCouponDataInfo item : adapter.getCoupons()){
            if(3 == item.getApptostatus()){
                continue;
            }
            long startTime = CommonUtils.parseLong(item.getStarttime()) * 1000L;
            if(serverTime > startTime && item.getApptostatus() == 1){
                item.setApptostatus(0);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
