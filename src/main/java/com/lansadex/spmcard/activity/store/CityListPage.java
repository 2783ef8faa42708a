/*
 * Paged city list. loadData, pull-down and pull-up each ask the hosting SelectStoreActivity to
 * request a page, so the page's Context must be that activity or the cast fails. Results come back
 * through handleResponse. It either replaces or appends the adapter rows and records paging state,
 * asks for a token refresh, or shows the load-failed view. Tapping a city reports its area code
 * through the callback with result type 1.
 */
package com.lansadex.spmcard.activity.store;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.CityListAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.CityInfo;
import com.lansadex.spmcard.util.ToastUtils;

/**
 * 城市选择
 *
 */
public class CityListPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnRefreshListener<ListView> {

    /**
     * Number of cities requested per page.
     */
    private static int pageSize = 20;
    /**
     * Paging values are copied from each successful response, and a server value of -1 becomes 1.
     * totalPages stays 0 until the first success.
     */
    private int nextPage = 1;
    private int totalPages;
    private int pageNo = 1;
    private CityListAdapter cityAdapter;
    private View selectCityView;
    private LoadFailedPage loadFailedPage;
    /**
     * Set to true only by pull-up, so that renderCities appends the new page instead of clearing
     * the list first.
     */
    private boolean loadingMore;
    PullToRefreshListView cityListView;

    public CityListPage(Context context) {
        super(context);
    }

    @Override
    public void release() {
    }

    @Override
    public void initViews() {

        selectCityView = findViewById(R.id.select_city);
        //初始化城市列表数据
        cityListView = (PullToRefreshListView) findViewById(R.id.city_list);
        cityAdapter = new CityListAdapter(context);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnRefreshListener(this);
        cityListView.setOnItemClickListener(this);

        loadFailedPage = (LoadFailedPage) findViewById(R.id.load_failed);
        loadFailedPage.setButton(this);
    }

    /**
     * 页面布局
     */
    @Override
    public int getLayout() {
        return R.layout.select_store_step_2;
    }

    @Override
    public void loadData() {
        selectCityView.setVisibility(View.INVISIBLE);
        loadFailedPage.setVisibility(View.INVISIBLE);
        // The list is emptied and paging is reset to page 1 before the first request goes out.
        cityAdapter.clearCities(true);
        nextPage = 1;
        pageNo = 1;
        ((SelectStoreActivity) context).requestCityList(true, false, nextPage, pageSize);
    }

    /**
     * 重新加载
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.refresh_btn) {
            //重新加载
            loadData();
        }

    }

    /**
     * 刷新滑动事件
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always asks for page 1, and the later response replaces the rows because
        // loadingMore is false.
        loadingMore = false;
        ((SelectStoreActivity) context).requestCityList(false, true, 1, pageSize);
    }

    /**
     * 加载更多事件
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingMore = true;
        // Pull-up stops on the last page. With pageNo 3 and totalPages 3, or any pageNo above it,
        // no request is sent. Before any successful response, totalPages is 0, so pageNo 1 also
        // lands here. The task is posted to the handler, so it runs after this callback returns.
        if (pageNo == totalPages || pageNo > totalPages) {
            ToastUtils.showToast(context, R.string.no_more_data);
            handler.post(new CityListRefreshTask(this));
            return;
        }
        ((SelectStoreActivity) context).requestCityList(false, true, nextPage, pageSize);
    }

    /**
     * 网络请求回调处理
     *
     * @param res  请求结果事件
     * @param info 请求的结果
     */
    public void handleResponse(ResponseEvent res, CityInfo info) {

        // The pull indicator is ended for every response, whether it succeeded or failed.
        cityListView.onRefreshComplete();
        // Only event type 1001 carries a usable CityInfo. Any other type goes straight to the
        // error view.
        if (res.getType() != 1001) {
            // 显示网络问题提示
            showEmptyState(res.isFinished());
            return;
        }

        // Code "0000" means success. Code "0008" only triggers a token refresh in the activity,
        // and this page does not request the list again.
        if ("0000".equals(info.getCode())) {
            // 显示城市列表
            renderCities(info, res.isFinished());
        } else if ("0008".equals(info.getCode())) {
            ((SelectStoreActivity) context).refreshToken();
        } else {
            // 显示网络问题提示
            showEmptyState(res.isFinished());
        }
    }

    /**
     * 列表数据填充
     *
     * @param info
     */
    private void renderCities(CityInfo info, boolean flag) {

        // A null or empty result list is treated the same as a failed request.
        if (info.getResultlist() == null || info.getResultlist().size() < 1) {
            // 显示网络问题提示
            showEmptyState(flag);
            return;
        }

        // 记住页码
        nextPage = info.getNextpage() == -1 ? 1 : info.getNextpage();
        pageNo = info.getPageno() == -1 ? 1 : info.getPageno();
        totalPages = info.getTotalpage();
        // During pull-down or loadData the old rows are dropped; during pull-up the new page is
        // appended below them.
        if (!loadingMore) {
            cityAdapter.clearCities(false);
        }

        selectCityView.setVisibility(View.VISIBLE);
        loadFailedPage.setVisibility(View.INVISIBLE);
        cityAdapter.addCities(info.getResultlist());

    }

    /**
     * 显示错误信息
     *
     * @param flag
     */
    private void showEmptyState(boolean flag) {
        // The flag is the event's isFinished value. When it is true, the visible views are left
        // exactly as they are.
        if (flag) {
            return;
        }
        selectCityView.setVisibility(View.GONE);
        loadFailedPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (callback != null) {
            // The city is looked up by the row id l, not by the position i.
            int areacode = cityAdapter.getCity((int) l).getAreacode();
            callback.handleResult(1, String.valueOf(areacode));
        }
    }
}
