/*
 * Shows the store step of the selection pager: a paged list of stores for the activity's current
 * city, with a store count, a failure view, and a no-data view with a phone number to call.
 * loadData resets paging and asks the owning SelectStoreActivity for page 1, and the activity
 * routes the reply back into handleStoreResponse. Tapping a store reports step 2 and the store
 * through the callback. Pull-down reloads page 1 while pull-up appends the next page.
 */
package com.lansadex.spmcard.activity.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.StoreListAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.StoreListModel;
import com.lansadex.spmcard.util.ToastUtils;

public class SelectStorePage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener<ListView> {

	private static int pageSize = 20;
	private int nextPage = 1;
	private int pageNo = 1;
	private int totalPage;
	private boolean loadingMore;
	private TextView storeCountView;
	/**
	 * Set from the message of a 0010 reply and dialed by the tel button.
	 */
	private String phoneNumber;
	private LoadFailedPage loadFailedView;
	private View noDataView;
	private StoreListAdapter adapter;
	/**
	 * Used only to post SelectStoreRefreshTask, which ends the pull-up indicator after the
	 * callback returns.
	 */
	private Handler handler3 = new Handler();
	PullToRefreshListView listView;

	public SelectStorePage(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.select_store_step_3;
	}

	/**
	 * 处理响应事件
	 */
	public void handleStoreResponse(ResponseEvent event, StoreListModel storeModel){
		// The refresh indicator is ended before any branch, so it stops on failures too.
		listView.onRefreshComplete();
		if (event.getType() != 1001) {
			this.showLoadFailedView(event.isFinished());
		}else{
			// 0000 binds the stores, and 0008 calls the activity's refreshToken.
			if ("0000".equals(storeModel.getCode())) {
				this.bindStores(storeModel, event.isFinished());
			}else if("0008".equals(storeModel.getCode())){
				((SelectStoreActivity)this.context).refreshToken();
			}else if("0010".equals(storeModel.getCode())){
				// On 0010 the reply's message is kept as a phone number and shown in the no-data
				// view instead of a list.
				phoneNumber = storeModel.getMsg();
				this.showPhoneNumber(phoneNumber);
			}else{ //加载出错
				this.showLoadFailedView(event.isFinished());
			}
		}
	}

	@Override
	public void initViews() {
		adapter = new StoreListAdapter(this.getContext());
		listView = (PullToRefreshListView) findViewById(R.id.store_list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		
		loadFailedView = (LoadFailedPage) findViewById(R.id.load_failed);
		loadFailedView.configureButton(R.string.load_failed_refresh, R.drawable.btn_selector1, this);
		noDataView = this.findViewById(R.id.no_data_view);
		storeCountView = (TextView) findViewById(R.id.store_count);
		findViewById(R.id.tel).setOnClickListener(this);
		findViewById(R.id.select_store_agin).setOnClickListener(this);
		
	}

	@Override
	public void release() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callback != null) {
			// Step code 2 makes SelectStoreActivity send the store as its update.
			callback.handleResult(2, this.adapter.getStore((int)id));
		}
	}
	
	/* 
	 * 监听器
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_btn:
			this.loadData();
			break;

		case R.id.tel:
			// Dials with ACTION_CALL using the number from the last 0010 reply.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			context.startActivity(intent);
			break;

		case R.id.select_store_agin:
			((SelectStoreActivity)this.context).finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void loadData() {
		// Clears the count, the views and the adapter first, so a fresh load starts empty even if
		// loadingMore is still set from a pull-up.
		storeCountView.setText(null);
		storeCountView.setVisibility(View.GONE);
		noDataView.setVisibility(View.INVISIBLE);
		loadFailedView.setVisibility(View.INVISIBLE);
		this.adapter.clearStores(true);
		nextPage = 1;
		pageNo = 1;
		((SelectStoreActivity)this.context).requestStoreList(true, false, nextPage, pageSize);
	}

	/**
	 * 绑定店铺列表
	 */
	private void bindStores(StoreListModel storeModel, boolean finished){
		// An empty list counts as a failure, not as the no-data view.
		if (storeModel.getResultlist() == null || storeModel.getResultlist().size() < 1) {
			this.showLoadFailedView(finished);
		}else{
			// Example: nextpage -1 and pageno -1 both become 1, so a later pull-up with totalpage
			// 1 shows no-more-data.
			nextPage = storeModel.getNextpage() == -1 ? 1 : storeModel.getNextpage();
			pageNo = storeModel.getPageno() == -1 ? 1 : storeModel.getPageno();
			totalPage = storeModel.getTotalpage();
			
			// Only a pull-up keeps existing rows; other loads replace them.
			if (!loadingMore) {
				this.adapter.clearStores(false);
			}
			storeCountView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.INVISIBLE);
			loadFailedView.setVisibility(View.INVISIBLE);
			adapter.addStores(storeModel.getResultlist());
			storeCountView.setText(context.getString(R.string.store_count, storeModel.getTotalcount()));
		}
	}
	
	private void showPhoneNumber(String number){
		this.adapter.clearStores(true);
		storeCountView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.tel_number)).setText(this.context.getString(R.string.join_phone_number, number));
	}
	
	/**
	 * 显示加载失败页面
	 */
	private void showLoadFailedView(boolean finished){
		if (!finished) {
			this.noDataView.setVisibility(View.INVISIBLE);
			this.storeCountView.setVisibility(View.GONE);
			this.loadFailedView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for page 1 without a dialog; the reply replaces the list because loadingMore is
		// false.
		this.loadingMore = false;
		((SelectStoreActivity)this.context).requestStoreList(false, true, 1, pageSize);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.loadingMore = true;
		// Stops at the last page: once pageNo has reached totalPage no request is sent.
		if (pageNo == totalPage) {
			ToastUtils.showToast(context, R.string.no_more_data);
			handler3.post(new SelectStoreRefreshTask(this));
		}else if(pageNo > totalPage){
			ToastUtils.showToast(context, R.string.no_more_data);
			handler3.post(new SelectStoreRefreshTask(this));
		}else{
			((SelectStoreActivity)this.context).requestStoreList(false, true, nextPage, pageSize);
		}
	}
}
