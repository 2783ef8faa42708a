/*
 * Shows the point total passed in the "key_integral" extra, above a paged list of point records
 * fetched under request code 12001. requestIntegral reuses one PageIntegralRequest in dataManager
 * and asks for a page number and pageSize. response reads the PageIntegralInfo back, then either
 * fills the adapter through showIntegralList or shows the load-failed page. Pull-down reloads page
 * 1 and replaces the rows. Pull-up appends nextPage until pageNo reaches totalPage.
 */
package com.lansadex.spmcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.component.widget.LoadFailedPage2;
import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.IntegralAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.PageIntegralInfo;
import com.lansadex.spmcard.core.request.PageIntegralRequest;
import com.lansadex.spmcard.util.ToastUtils;

import java.text.MessageFormat;

public class MyIntegralActivity extends BaseActivity<PageIntegralInfo>
		implements View.OnClickListener, OnRefreshListener<ListView> {

	private IntegralAdapter integralAdapter;
	PullToRefreshListView listView;
	private static int pageSize = 20;
	private int nextPage = 1;
	private int pageNo = 1;
	/**
	 * Starts at 0, so a pull-up before the first page loads hits the no-more-data branch, because
	 * pageNo 1 is greater than 0.
	 */
	private int totalPage;
	private LoadFailedPage2 loadFailedPage;
	/**
	 * Decides in showIntegralList whether the adapter is cleared (pull-down, first load) or
	 * appended to (pull-up).
	 */
	private boolean loadingMore;
	private String integral = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myintegral_activity);
		Intent intent = getIntent();
		// With no intent the value starts as "", and a missing extra gives null. Both are turned
		// into "0" below.
		integral = intent == null ? "" : intent.getStringExtra("key_integral");
		if (TextUtils.isEmpty(integral)) {
			integral = "0";
		}
		initViews();
		requestIntegral(true, false, nextPage);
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
			// Retry from the failed page requests nextPage with a progress dialog, which is page 1
			// until a page has loaded.
			requestIntegral(true, false, nextPage);
			break;
		}
	}

	@Override
	protected void response(ResponseEvent msg) {
		if (msg.getCode() == 12001) {
			// The refresh spinner stops for every 12001 reply, whatever its outcome.
			listView.onRefreshComplete();
			if (msg.getType() != 1001) {
				// isFinished is passed as isCache, and showLoadFailed ignores the call when it is
				// true.
				showLoadFailed(false, msg.isFinished());
			} else {
				PageIntegralInfo model = dataManager.getResult();
				if (model == null) {
					showLoadFailed(false, msg.isFinished());
				} else if ("0000".equals(model.getCode())) {
					showIntegralList(model, msg.isFinished());
				} else if ("0010".equals(model.getCode())) {
					// "0010" shows the no-data view rather than the reload button.
					showLoadFailed(true, msg.isFinished());
				} else if ("0008".equals(model.getCode())) {
					// Only a token request is made here, with no new page request.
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
		requestIntegral(false, true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadingMore = true;
		// Same as pageNo >= totalPage; no request goes out, so response never calls
		// onRefreshComplete for this pull.
		if (pageNo == totalPage || pageNo > totalPage) {
			ToastUtils.showToast(this, R.string.no_more_data);
			handler.post(new MyIntegralRefreshTask(this));
		} else {
			requestIntegral(false, true, nextPage);
		}
	}

	/**
	 * The request object is created once and reused. The page number and size go out as strings.
	 */
	private void requestIntegral(boolean needProgress, boolean isBackground,
			int pageNo) {
		if (dataManager == null) {
			dataManager = new PageIntegralRequest(Model.GET);
		}
		requestServer(needProgress, 12001, isBackground,
				pageNo + "", pageSize + "");
	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.integral_list);
		listView.setOnRefreshListener(this);
		integralAdapter = new IntegralAdapter(this);
		listView.setAdapter(integralAdapter);
		loadFailedPage = (LoadFailedPage2) findViewById(R.id.load_failed);
		loadFailedPage.setButton(this);
		loadFailedPage.setOnClickListener(this);
		showIntegral();
	}

	private void showIntegral() {
		// The value is inserted into the HTML without escaping, so it should be a plain number.
		Spanned text = Html.fromHtml(MessageFormat.format(
				"我的总积分 <font color='#ff9000'>&nbsp;&nbsp;{0}</font>", integral));
		((TextView) findViewById(R.id.integral)).setText(text);
	}

	/**
	 * When isCache is true nothing changes. Otherwise isDataNull chooses between the no-data view
	 * and the reload view.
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

	private void showIntegralList(PageIntegralInfo model, boolean isCache) {
		// An empty page counts as no data and leaves the paging fields untouched.
		if (model == null || model.getResultlist() == null
				|| model.getResultlist().size() < 1) {
			showLoadFailed(true, isCache);
			return;
		}
		// -1 from the server becomes 1, so pageno -1 with totalpage 1 makes the next pull-up stop.
		pageNo = model.getPageno() == -1 ? 1 : model.getPageno();
		nextPage = model.getNextpage() == -1 ? 1 : model.getNextpage();
		totalPage = model.getTotalpage();
		loadFailedPage.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		if (!loadingMore) {
			integralAdapter.clearIntegralList(false);
		}
		integralAdapter.addIntegralList(model.getResultlist());
	}

}
