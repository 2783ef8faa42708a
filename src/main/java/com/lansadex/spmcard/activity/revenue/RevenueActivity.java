/*
 * Shows the user's revenue totals above a paged revenue list, using two requests. loadRevenueInfo
 * sends code 18000 through the inherited dataManager, and requestPage sends the list request with
 * code 18001. response routes each reply by its code. List replies update the paging fields shared
 * with PullToRefreshListActivity and then replace or extend the adapter contents. Failed replies
 * switch to the load-failed page, and the totals reply also stores the URL opened by the
 * revenue_des click.
 */
package com.lansadex.spmcard.activity.revenue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.component.widget.LoadFailedPage2;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.PullToRefreshListActivity;
import com.lansadex.spmcard.adapter.RevenueListAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.RevenueListRequest;
import com.lansadex.spmcard.core.request.RevenueRequest;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.RevenueInfo;
import com.lansadex.spmcard.core.model.RevenueListModel;
import com.lansadex.spmcard.core.model.RevenueModel;

import java.text.MessageFormat;

/**
 * 我的收入
 */
public class RevenueActivity extends PullToRefreshListActivity implements View.OnClickListener {

	private LoadFailedPage2 loadFailedPage;
	private RevenueListAdapter revenueAdapter;
	/**
	 * Created once and reused, because response reads the list result back from this same instance
	 * through getRevenueList.
	 */
	private RevenueListRequest revenueRequest;
	private String revenueUrl;//文档连接
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revenue);
		initViews();
		loadRevenueInfo();
		// nextPage is the inherited paging field at its starting value; showRevenueList advances
		// it from each reply.
		requestPage(true, false, nextPage);
		SpmCardApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}

	@Override
	public void requestPage(boolean showprogress, boolean bRefresh, int nextPage) {
		if (revenueRequest == null) {
			revenueRequest = new RevenueListRequest(Model.GET);
		}
		if (showprogress) {
			showProgressDialog();
		}
		// Sends the refresh flag, the page number and the page size, the last two as strings;
		// response matches code 18001 to recognise this reply.
		revenueRequest.send(18001, new Object[]{bRefresh, nextPage + "", pageSize + ""});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.refresh_btn:
			requestPage(true, false, nextPage);
			break;
		case R.id.revenue_des:
			if (!TextUtils.isEmpty(revenueUrl)) {
				Intent revenueDesIntent = new Intent(this, WebViewActivity.class);
				revenueDesIntent.putExtra("startUrl", revenueUrl);
				revenueDesIntent.putExtra("key_title", getString(R.string.revenue_des));
				startActivity(revenueDesIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 客户端请求完成后的回调函数
	 */
	@Override
	protected void response(ResponseEvent responseEvent) {
		if (responseEvent.getCode() == 18001) {
			// The refresh indicator is stopped for every list reply, whether it succeeded or
			// failed, before the outcome is checked.
			listView.onRefreshComplete();
			// Any event type other than 1001 shows the reload view without reading the result.
			if (responseEvent.getType() != 1001) {
				showError(false, responseEvent.isFinished());
			} else{
				RevenueListModel revenueResult = revenueRequest.getRevenueList();
				if (revenueResult == null) {
					showError(false, responseEvent.isFinished());
				} else {
					if ("0000".equals(revenueResult.getCode())) {
						//拉取数据成功
						showRevenueList(revenueResult, responseEvent.isFinished());
					} else if ("0001".equals(revenueResult.getCode())) {
						//没有数据
						showError(true, responseEvent.isFinished());
					} else if ("0008".equals(revenueResult.getCode())) {
						//token失效
						requestToken();
					} else {
						showError(false, responseEvent.isFinished());
					}
				}
			}
		} else if (responseEvent.getCode() == 18000
				&& responseEvent.getType() == 1001) {
			// Reads the cast result of the shared dataManager. A null model, null data or a code
			// other than 0000 leaves the totals and revenueUrl unchanged.
			RevenueModel revenueModel = (RevenueModel) dataManager.getResult();
			if (revenueModel != null && revenueModel.getData() != null
					&& "0000".equals(revenueModel.getCode())) {
				revenueUrl = revenueModel.getData().getRevenueUrl();
				showRevenueInfo(revenueModel.getData());
			}
		}
	}
	
	private void showError(boolean isEmpty, boolean isFinished) {
		// When isFinished is true nothing changes, so the current list stays visible; isEmpty
		// chooses the no-data view over the reload view.
		if (!isFinished) {
			loadFailedPage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			if (isEmpty) {
				loadFailedPage.setReloadViewVisibility(View.GONE);
				loadFailedPage.setNodataViewVisibility(View.VISIBLE);
			} else {
				loadFailedPage.setReloadViewVisibility(View.VISIBLE);
				loadFailedPage.setNodataViewVisibility(View.GONE);
			}
		}
	}

	private void showRevenueList(RevenueListModel revenueListData, boolean isFinished) {
		if (revenueListData == null || revenueListData.getData() == null || revenueListData.getData().size() < 1) {
			showError(true, isFinished);
		} else {
			// A pageno or nextpage of -1 becomes 1, while totalPage is copied unchanged; for
			// example, pageno -1 and nextpage 3 give pageNo 1 and nextPage 3.
			pageNo = revenueListData.getPageno() == -1 ? 1 : revenueListData.getPageno();
			nextPage = revenueListData.getNextpage() == -1 ? 1 : revenueListData.getNextpage();
			totalPage = revenueListData.getTotalpage();
			loadFailedPage.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			// loadingMore is inherited state. When it is false the adapter is cleared so this page
			// replaces the list; when it is true the page is appended.
			if (!loadingMore) {
				revenueAdapter.clearRevenues(false);
			}
			revenueAdapter.addRevenues(revenueListData.getData());
		}
	}
	
	private void showRevenueInfo(RevenueInfo revenueData) {
		String text = "我的总收入 <font color='#ff9000'>&nbsp;&nbsp;{0}&nbsp;元</font>";
		// Amounts are divided by 100.0f, so 12345 shows as 123.45. MessageFormat applies locale
		// number formatting, while the plain concatenations below print float text, so 1000
		// becomes 10.0.
		text = MessageFormat.format(text, revenueData.getTotalRevenue() / 100.0f);
		Spanned revenue = Html.fromHtml(text);
		((TextView)findViewById(R.id.all_revenue)).setText(revenue);
		((TextView)findViewById(R.id.get_balance)).setText(revenueData.getSurplusAmount() / 100.0f + "");
		((TextView)findViewById(R.id.got_balance)).setText(revenueData.getAlreadyWithdrawAmount() / 100.0f + "");
	}

	private void loadRevenueInfo() {
		// Kept in the inherited dataManager, whose getResult response later casts to RevenueModel.
		if (dataManager == null) {
			dataManager = new RevenueRequest(Model.GET);
		}
		requestServer(false, 18000);
	}
	
	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.revenue_des).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.revenue_list);
		listView.setOnRefreshListener(this);
		revenueAdapter = new RevenueListAdapter(this);
		listView.setAdapter(revenueAdapter);
		loadFailedPage = (LoadFailedPage2) findViewById(R.id.load_failed);
		loadFailedPage.setButton(this);
		// The failed page gets this activity both as its button handler and as its own click
		// listener, so its refresh goes through onClick and reloads nextPage.
		loadFailedPage.setOnClickListener(this);
	}
}
