/*
 * Shows the total, recharge and gift balances passed in as intent extras, above a paged list of
 * balance records fetched under request code 12001. requestBalance reuses one BalanceRequest in
 * dataManager and asks for a page number and pageSize. response reads the PageMybalanceInfo back,
 * then either fills the adapter through showBalanceList or switches to the load-failed page.
 * Pull-down reloads page 1 and replaces the rows. Pull-up appends nextPage until pageNo reaches
 * totalPage, and loadingMore tells showBalanceList whether to clear the list first.
 */
package com.lansadex.spmcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.component.widget.LoadFailedPage2;
import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.PageMybalanceInfo;
import com.lansadex.spmcard.core.request.BalanceRequest;
import com.lansadex.spmcard.adapter.BalanceAdapter;
import com.lansadex.spmcard.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class MyBalanceActivity extends BaseActivity<PageMybalanceInfo> implements
		View.OnClickListener, OnRefreshListener<ListView> {

	private BalanceAdapter balanceAdapter;
	PullToRefreshListView listView;
	/**
	 * Each request asks for 20 records. The field is static, so changing it affects every
	 * instance.
	 */
	private static int pageSize = 20;
	private int nextPage = 1;
	private int pageNo = 1;
	/**
	 * Starts at 0, so before any page has loaded, pageNo (1) already exceeds it and pull-up gives
	 * the no-more-data toast.
	 */
	private int totalPage;
	private LoadFailedPage2 loadFailedPage;
	/**
	 * False for the first load and pull-down, so the adapter is cleared before new rows arrive.
	 * True for pull-up, so rows are appended.
	 */
	private boolean loadingMore;
	private String balanceAll = "0";
	private String giftBalance = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybalance_activity);
		Intent intent = getIntent();
		// With no intent, both values default to "0.00". A missing extra gives null, which the
		// isEmpty checks below also replace with "0.00".
		balanceAll = intent == null ? "0.00" : intent.getStringExtra("balance_all");
		giftBalance = intent == null ? "0.00" : intent.getStringExtra("balance_gift");
		if (TextUtils.isEmpty(balanceAll)) {
			balanceAll = "0.00";
		}
		if (TextUtils.isEmpty(giftBalance)) {
			giftBalance = "0.00";
		}
		initViews();
		requestBalance(true, false, nextPage);
		SpmCardApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh_btn:
			// Retry from the load-failed page asks for nextPage with a progress dialog; before any
			// page has loaded, that is page 1.
			requestBalance(true, false, nextPage);
			break;
		}
	}

	@Override
	protected void response(ResponseEvent msg) {
		if (msg.getCode() == 12001) {
			// The pull spinner is stopped for every 12001 reply, before any branch runs.
			listView.onRefreshComplete();
			if (msg.getType() != 1001) {
				// msg.isFinished() is passed as the isCache flag, and showLoadFailed does nothing
				// when that flag is true.
				showLoadFailed(false, msg.isFinished());
			} else {
				PageMybalanceInfo model = dataManager.getResult();
				if (model == null) {
					showLoadFailed(false, msg.isFinished());
				} else if ("0000".equals(model.getCode())) {
					showBalanceList(model, msg.isFinished());
				} else if ("0010".equals(model.getCode())) {
					// For "0010", the no-data view is shown instead of the reload button.
					showLoadFailed(true, msg.isFinished());
				} else if ("0008".equals(model.getCode())) {
					// Only a token request is made here; the list is not requested again.
					requestToken();
				} else {
					showLoadFailed(false, msg.isFinished());
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadingMore = false;
		requestBalance(false, true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadingMore = true;
		// The same as pageNo >= totalPage.
		if (pageNo == totalPage || pageNo > totalPage) {
			ToastUtils.showToast(this, R.string.no_more_data);
			// No request is sent in this branch, so response, which calls onRefreshComplete, does
			// not run for this pull.
			handler.post(new MyBalanceRefreshTask(this));
		} else {
			requestBalance(false, true, nextPage);
		}
	}

	/**
	 * The pageNo parameter hides the field of the same name, and both numbers are sent as strings.
	 * The request object is built once and reused for every page.
	 */
	private void requestBalance(boolean needProgress, boolean isBackground,
			int pageNo) {
		if (dataManager == null) {
			dataManager = new BalanceRequest(Model.GET);
		}
		requestServer(needProgress, 12001, isBackground,
				pageNo + "", pageSize + "");
	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.balance_list);
		// Inflated against the list but not attached, then given AbsListView params, because a
		// ListView header needs that params type.
		View spliteView = LayoutInflater.from(this).inflate(R.layout.splite_view, listView, false);
		spliteView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.getRefreshableView().addHeaderView(spliteView);
		listView.setOnRefreshListener(this);
		balanceAdapter = new BalanceAdapter(this);
		listView.setAdapter(balanceAdapter);
		loadFailedPage = (LoadFailedPage2) findViewById(R.id.load_failed);
		loadFailedPage.setButton(this);
		loadFailedPage.setOnClickListener(this);
		showBalance();
	}

	/**
	 * Recharge is the total minus the gift balance, formatted to two decimals: "12.50" and "2.00"
	 * give "10.50". A non-numeric extra makes parseDouble throw, so recharge stays "0.00" while
	 * the raw strings are still shown.
	 */
	private void showBalance() {
		String recharge = "0.00";
		try {
			double balance = Double.parseDouble(balanceAll)
					- Double.parseDouble(giftBalance);
			DecimalFormat format = new DecimalFormat("0.00");
			recharge = format.format(balance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Spanned allBalance = Html.fromHtml(MessageFormat.format("我的余额 <font color='#ff9000'>&nbsp;&nbsp;{0}元</font>",
				balanceAll));
		((TextView) findViewById(R.id.all_balance)).setText(allBalance);
		((TextView) findViewById(R.id.recharge_balance)).setText(recharge);
		((TextView) findViewById(R.id.gift_balance)).setText(giftBalance);
	}

	/**
	 * isDataNull picks the no-data view over the reload view. When isCache is true nothing
	 * changes, and the current list stays visible.
	 */
	private void showLoadFailed(boolean isDataNull, boolean isCache) {
		if (!isCache) {
			loadFailedPage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			if (isDataNull) {
				loadFailedPage.setReloadViewVisibility(View.GONE);
				loadFailedPage.setNodataViewVisibility(View.VISIBLE);
			} else {
				loadFailedPage.setReloadViewVisibility(View.VISIBLE);
				loadFailedPage.setNodataViewVisibility(View.GONE);
			}
		}
	}

	private void showBalanceList(PageMybalanceInfo model, boolean isCache) {
		// An empty page is treated as no data and leaves pageNo, nextPage and totalPage unchanged.
		if (model == null || model.getResultlist() == null || model.getResultlist().size() < 1) {
			showLoadFailed(true, isCache);
			return;
		}
		// A server value of -1 is read as page 1. For example, pageno -1 and nextpage 3 give
		// pageNo 1 and nextPage 3.
		pageNo = model.getPageno() == -1 ? 1 : model.getPageno();
		nextPage = model.getNextpage() == -1 ? 1 : model.getNextpage();
		totalPage = model.getTotalpage();
		loadFailedPage.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		if (!loadingMore) {
			balanceAdapter.clearBalanceList(false);
		}
		balanceAdapter.addBalanceList(model.getResultlist());
	}

}
