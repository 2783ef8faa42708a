/*
 * Lists the recommendation records for one activity id in pages of 20 with pull-to-refresh, and
 * opens an SMS to a record's account when the record is tapped. requestRecords sends request 15001
 * with page, size and actId, and showRecords updates nextPage, currentPage and totalPages from
 * each result. loadingMore decides whether new records replace the list or are appended to it. The
 * adapter's cache is released on resume, flushed on pause and closed on destroy.
 */
package com.lansadex.spmcard.activity.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.adapter.RecommendRecordAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.RecommendRcordInfo;
import com.lansadex.spmcard.core.model.RecommendRecordModel;
import com.lansadex.spmcard.core.request.RecommendRecordRequest;
import com.lansadex.spmcard.util.ToastUtils;

public class RecommendRecordActivity extends BaseActivity<RecommendRecordModel> implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener<ListView> {

	/**
	 * Page size sent with every request.
	 */
	private static int PAGE_SIZE = 20;

	PullToRefreshListView listView;

	private RecommendRecordAdapter recordAdapter;

	private LoadFailedPage loadFailedPage;

	/**
	 * Set by the pull handlers: true appends the next page, false clears the list first.
	 */
	private boolean loadingMore;

	private int nextPage = 1;

	private int currentPage = 1;

	/**
	 * Starts at 0, so before the first successful load currentPage 1 already counts as past the
	 * last page and pull-up does not request.
	 */
	private int totalPages;

	/**
	 * Activity id from "act_id_key", -1 when the intent is missing or has no such extra; it is
	 * sent with every request.
	 */
	private int actId;

	private String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_record);
		bindViews();
		actId = getIntent() == null ? -1 : getIntent().getIntExtra("act_id_key", -1);
		downloadUrl = getIntent() == null ? "" : getIntent().getStringExtra("app_download_url");
		// Falls back to a fixed download link when the intent supplies none.
		if(TextUtils.isEmpty(downloadUrl)){
			downloadUrl = "http://bbs.example/dl/";
		}
		requestRecords(true, false, nextPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn: // 返回
				finish();
				return;
			case R.id.refresh_btn:
				// The refresh button reloads nextPage in the background, without a progress
				// indicator.
				requestRecords(false, true, nextPage);
				return;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		recordAdapter.releaseCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
		recordAdapter.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordAdapter.closeCache();
	}

	@Override
	protected void response(ResponseEvent event) {
		if (event.getCode() == 15001) {
			// Stops the pull indicator first, so it ends on every 15001 outcome.
			listView.onRefreshComplete();
			if (event.getType() != 1001) {
				showEmptyOrError(false, event.isFinished());
			} else {
				RecommendRecordModel model = dataManager.getResult();
				if (model == null) {
					showEmptyOrError(false, event.isFinished());
				} else {
					if ("0000".equals(model.getCode())) {
						// "0000" shows records, "0001" shows the no-record page without a refresh
						// button, and any other code shows the failure page.
						showRecords(model, event.isFinished());
					}else if("0001".equals(model.getCode())) {
						showEmptyOrError(true, event.isFinished());
					} else {
						showEmptyOrError(false, event.isFinished());
					}
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
		loadingMore = false;
		// Always asks for page 1, and loadingMore false makes showRecords replace the list.
		requestRecords(false, true, 1);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载更多
		loadingMore = true;
		// Pulling up with currentPage 3 of 3 sends nothing: it shows the no-more toast and posts
		// RecordRefreshRunnable instead. With currentPage 2 of 3, nextPage is requested.
		if (currentPage ==totalPages || currentPage > totalPages) {
			ToastUtils.showToast(this, R.string.no_more_data);
			handler.post(new RecordRefreshRunnable(this));
		} else {
			requestRecords(false, true, nextPage);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The record is looked up by the row id the list reports, not by position.
		RecommendRcordInfo user = recordAdapter.getRecord((int) id);
		sendSms(user.getAccount());
		// The account is recorded as reminded after the SMS screen has been started.
		recordAdapter.addRemindedAccount(user.getAccount());
	}

	private void sendSms(String account) {
		if (!TextUtils.isEmpty(account)) {

			// The message text is the msg_txt resource filled with the logged-in account and
			// downloadUrl.
			String msgBody = getString(R.string.msg_txt, SpmCardApplication.getInstance().getAccount(), downloadUrl);
			Uri smsToUri = Uri.parse("smsto:" + account);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", msgBody);
			startActivity(intent);
		}
	}

	private void requestRecords(boolean needProgress, boolean isBackground, int pageNo) {
		if (dataManager == null) {
			dataManager = new RecommendRecordRequest(RequestInfo.Model.GET);
		}
		requestServer(needProgress, 15001, isBackground, pageNo + "", PAGE_SIZE + "", actId
				+ "");
	}

	private void showEmptyOrError(boolean emptyData, boolean finished) {
		if (!finished) {
			loadFailedPage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			if (emptyData) {
				loadFailedPage.setIcon(R.drawable.load_no_data_icon);
				loadFailedPage.setMsgView(R.string.recommend_on_record);
				loadFailedPage.setRefreshBtnVisibility(View.INVISIBLE);
			} else {
				loadFailedPage.setIcon(R.drawable.load_failed_icon);
				loadFailedPage.setMsgView(R.string.load_failed_msg);
				loadFailedPage.setRefreshBtnVisibility(View.VISIBLE);
			}
		}
	}

	private void showRecords(RecommendRecordModel model, boolean finished) {
		// A null model, a null list or an empty list all show the no-record page.
		if (model == null || model.getResultlist() == null || model.getResultlist().size() < 1) {
			showEmptyOrError(true, finished);
		} else {
			// A server value of -1 for nextpage or pageno becomes page 1.
			nextPage = model.getNextpage() == -1 ? 1 : model.getNextpage();
			currentPage = model.getPageno() == -1 ? 1 : model.getPageno();
			totalPages = model.getTotalpage();
			loadFailedPage.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			// A pull-down or refresh-button load clears the old records first; a pull-up load
			// appends.
			if (!loadingMore) { // 非点击加载更多清空数据
				recordAdapter.clearRecords(false);
			}
			recordAdapter.addRecords(model.getResultlist());
		}
	}

	private void bindViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.recommend_record_list);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		recordAdapter = new RecommendRecordAdapter(this);
		listView.setAdapter(recordAdapter);

		loadFailedPage = (LoadFailedPage) findViewById(R.id.load_failed);
		loadFailedPage.setButton(this);
	}

}
