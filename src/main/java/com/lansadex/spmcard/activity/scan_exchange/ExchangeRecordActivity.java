/*
 * Shows a paged list of exchange records with pull-to-refresh in both directions. Every load goes
 * through loadRecords, which asks BaseActivity to send request code 16002; the reply comes back in
 * response, which calls either showRecords or showLoadFailed. The paging fields nextPage,
 * currentPage and totalPage are overwritten from each successful page. The loadingMore flag, set
 * by the direction of the last pull, decides whether a new page replaces the list or is appended
 * to it. The first load and the failure page's retry button show a progress dialog; pulls load in
 * the background.
 */
package com.lansadex.spmcard.activity.scan_exchange;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.adapter.ExchangeRecordAdapter;
import com.lansadex.spmcard.core.request.ExchangeRecordRequest;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.ExchangeRecordModel;
import com.lansadex.spmcard.util.ToastUtils;

public class ExchangeRecordActivity extends BaseActivity<ExchangeRecordModel> implements View.OnClickListener,
        OnRefreshListener<ListView> {

    /**
     * Rows asked for in each request.
     */
    private static int pageSize = 20;

    /**
     * Page sent by the first load, by a retry and by pull-up; a server value of -1 is stored as 1.
     */
    private int nextPage = 1;

    private int currentPage = 1;

    /**
     * Stays 0 until the first successful page, so a pull-up before then meets currentPage 1 > 0
     * and only shows "no more data".
     */
    private int totalPage;

    /**
     * True after a pull-up and false after a pull-down; it starts false, so the first load
     * replaces the list.
     */
    private boolean loadingMore;

    PullToRefreshListView recordList;

    private ExchangeRecordAdapter adapter;

    private LoadFailedPage loadFailedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_record_page);
        initViews();
        // First load shows the progress dialog and, on error, the full-screen failure page (it is
        // not a background load).
        loadRecords(true, false, nextPage, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.refresh_btn:
                // The failure page's button sends its clicks here; it retries with the stored
                // nextPage rather than page 1.
                loadRecords(true, false, nextPage, pageSize);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingMore = false;
        // Always page 1 on pull-down, without a dialog; failures leave the current list in place
        // because it is a background load.
        loadRecords(false, true, 1, pageSize);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingMore = true;
        // Same as currentPage >= totalPage, e.g. currentPage 3 and totalPage 3 sends no request.
        if (currentPage == totalPage || currentPage > totalPage) {
            ToastUtils.showToast(ExchangeRecordActivity.this, R.string.no_more_data);
            // No request is sent in this branch, so response never runs; the posted task ends the
            // pull-up spinner instead.
            handler.post(new StopRefreshTask(ExchangeRecordActivity.this));
        } else {
            loadRecords(false, true, nextPage, pageSize);
        }
    }

    @Override
    protected void response(ResponseEvent event) {

        switch (event.getCode()) {
            case 16002:
                // Runs on every outcome for this code, so a pull spinner always stops.
                recordList.onRefreshComplete();
                // Any event type other than 1001 counts as a failed load.
                if (event.getType() != 1001) {
                    // The event's finished flag goes in as showLoadFailed's isBackground argument;
                    // when it is true, the failure page stays hidden.
                    showLoadFailed(event.isFinished(), R.string.load_failed_msg);
                } else {
                    ExchangeRecordModel model = dataManager.getResult();
                    if (model == null) {
                        showLoadFailed(event.isFinished(), R.string.load_failed_msg);
                    } else {
                        if ("0000".equals(model.getCode())) {
                            showRecords(model, event.isFinished());
                        } else if ("0008".equals(model.getCode())) {
                            // 0008: request a new token
                            requestToken();
                        } else {
                            showLoadFailed(event.isFinished(), R.string.load_failed_msg);
                        }
                    }
                }
                break;
        }
    }

    private void loadRecords(boolean showProgress, boolean isBackground, int index, int size) {

        // The request object is built once and reused for every later page and refresh.
        if (dataManager == null) {
            dataManager = new ExchangeRecordRequest(RequestInfo.Model.GET);
        }

        // Page index and size travel as strings; 16002 is the code that response switches on.
        requestServer(showProgress, 16002, isBackground, String.valueOf(index), String.valueOf(size));
    }

    private void showRecords(ExchangeRecordModel model, boolean isBackground) {
        // An empty or missing page counts as "no data" and goes through the same foreground-only
        // failure path.
        if (model.getData() == null || model.getData().size() < 1) {
            showLoadFailed(isBackground, R.string.exchange_record_no_data);
        } else {
            // E.g. nextpage 3, pageno 2 and totalpage 5 make the next pull-up request page 3, and
            // the list counts as full once pageno reaches 5.
            nextPage = model.getNextpage() == -1 ? 1 : model.getNextpage();
            currentPage = model.getPageno() == -1 ? 1 : model.getPageno();
            totalPage = model.getTotalpage();

            // A pull-down or a first load replaces the rows; a pull-up appends below the ones
            // already shown.
            if (!loadingMore) {
                adapter.clearPrizes(false);
            }

            recordList.setVisibility(View.VISIBLE);
            loadFailedPage.setVisibility(View.INVISIBLE);

            adapter.addPrizes(model.getData());
        }
    }

    /**
     * Only foreground loads swap in the failure page; pull-to-refresh failures leave the list
     * showing.
     */
    private void showLoadFailed(boolean isBackground, int resId) {
        if (!isBackground) {
            loadFailedPage.setMsgView(resId);
            loadFailedPage.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        adapter = new ExchangeRecordAdapter(this);
        recordList = (PullToRefreshListView) this.findViewById(R.id.record_list);
        recordList.setAdapter(adapter);
        recordList.setOnRefreshListener(this);
        loadFailedPage = (LoadFailedPage) this.findViewById(R.id.load_failed);
        // The failure page's button reports its clicks to this activity's onClick.
        loadFailedPage.configureButton(R.string.load_failed_refresh, R.drawable.btn_selector1, this);
    }
}
