/*
 * Lists the stores for a code taken from the launching intent, 20 per page, and lets the user pick
 * one as their store. Store pages come back through response as event 3003, and the pick is sent
 * as update 7004. On success the shop is saved, its name is returned in the result and the
 * activity finishes. Pull-down reloads page 1 and replaces the list, while pull-up appends the
 * next page. The loadingMore flag, set before each request, decides whether bindStoreList clears
 * the adapter.
 */
package com.lansadex.spmcard.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.userinfo.UpdateUserInfoActivity;
import com.lansadex.spmcard.adapter.SearchResultAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.model.StoreListModel;
import com.lansadex.spmcard.core.request.StoreListRequest;
import com.lansadex.spmcard.util.ToastUtils;

public class SearchStoresListActivity extends UpdateUserInfoActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnRefreshListener<ListView> {

	private static int pageSize = 20;
	/**
	 * Paging state copied from the last non-empty reply; pull-up compares pageNo with totalPage to
	 * decide whether to ask for nextPage.
	 */
	private int nextPage = 1;
	private int pageNo = 1;
	private int totalPage;
	private boolean loadingMore;
	private boolean fromArea; //是否是选择区域
	private String shopCode;
	private StoreListInfo selectedStore;
	private SearchResultAdapter adapter;
	private LoadFailedPage loadFailedPage;
	private StoreListRequest storeRequest;
	PullToRefreshListView listView; //店铺列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		
		this.initViews();
		// Without an intent the search is not by area and uses an empty code; the first load shows
		// a dialog and asks for page 1.
		this.fromArea = getIntent() == null ? false : getIntent().getBooleanExtra("key_is_area", false);
		this.shopCode = getIntent() == null ? "" : getIntent().getStringExtra("key_code");
		this.requestStores(true, false, nextPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;

		case R.id.refresh_btn:
			// Retries the last known next page without a dialog; loadingMore is left as it was.
			this.requestStores(false, true, nextPage);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载出错的视图
	 */
	private void showLoadFailedView(boolean finished){
		if (!finished) {
			listView.setVisibility(View.INVISIBLE);
			loadFailedPage.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void response(ResponseEvent event) {
		listView.onRefreshComplete();
		if (event.getCode() == 3003) { //获取店铺列表
			// Any event type other than 1001 counts as a failed request.
			if (event.getType() != 1001) {
				this.showLoadFailedView(event.isFinished());
			}else{
				StoreListModel storeModel = storeRequest.getStoreList();
				if ("0000".equals(storeModel.getCode())) {
					this.bindStoreList(storeModel, event.isFinished());
				}else if("0008".equals(storeModel.getCode())){
					this.requestToken();
				}else{
					this.showLoadFailedView(event.isFinished());
				}
			}
		}else if(event.getCode() == 7004){
			if (event.getType() != 1001) {
				ToastUtils.showToast(this, R.string.update_userinfo_failed);
			}else{
				CommonModel model = dataManager.getResult();
				if ("0000".equals(model.getCode())) {
					// selectedStore was set by onItemClick before the update was sent, so its name
					// is what goes back to the caller under key_stroe_name.
					this.saveShopInfo(selectedStore);
					ToastUtils.showToast(this, R.string.update_userinfo_success);
					Intent data = new Intent();
					data.putExtra("key_stroe_name", selectedStore.getName());
					this.setResult(RESULT_OK, data);
					this.finish();
				}else if ("0008".equals(model.getCode())) {
					this.requestToken();
				}else{
					ToastUtils.showToast(this, R.string.update_userinfo_failed);
				}
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.loadingMore = false;
		this.requestStores(false, true, 1);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.loadingMore = true;
		// Example: after a reply with pageno 3 and totalpage 3, pull-up shows the no-more-data
		// toast and posts a task to end the refresh indicator instead of requesting.
		if (pageNo == totalPage) {
			ToastUtils.showToast(this, R.string.no_more_data);
			this.handler.post(new StopSearchRefreshTask(this));
		}else if(pageNo > totalPage){
			ToastUtils.showToast(this, R.string.no_more_data);
			this.handler.post(new StopSearchRefreshTask(this));
		}else{
			this.requestStores(false, true, nextPage);
		}
	}

	/**
	 * 点击选择店铺
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The store is looked up by the row id, not by the position.
		this.selectedStore = adapter.getStore((int)id);
		this.requestUpdate(7004, 
				"shopid", this.selectedStore.getId());
	}

	/**
	 * 请求店铺数据
	 */
	private void requestStores(boolean showDialog, boolean isAuto, int pageNo){
		// One request object is reused because response reads the reply from
		// storeRequest.getStoreList().
		if (storeRequest == null) {
			storeRequest = new StoreListRequest(RequestInfo.Model.GET);
		}
		if (showDialog) {
			this.showProgressDialog();
		}
		storeRequest.send(3003, isAuto, 
				this.shopCode, String.valueOf(pageNo), 
				String.valueOf(pageSize), this.fromArea);
	}
	
	/**
	 * 绑定店铺列表
	 */
	private void bindStoreList(StoreListModel storeModel, boolean finished){
		// On an empty reply the paging fields keep their previous values.
		if (storeModel == null || storeModel.getResultlist() == null 
				|| storeModel.getResultlist().size() < 1) {
			if (!finished) {
				loadFailedPage.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
			}
		}else{
			// A -1 from the server is read as page 1.
			nextPage = storeModel.getNextpage() == -1 ? 1 : storeModel.getNextpage();
			pageNo = storeModel.getPageno() == -1 ? 1 : storeModel.getPageno();
			totalPage = storeModel.getTotalpage();
			
			loadFailedPage.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			// A pull-up keeps the rows already shown and appends; any other load replaces them.
			if (!loadingMore) {
				adapter.clearStores(false);
			}
			this.adapter.addStores(storeModel.getResultlist());
		}
	}

	private void initViews(){
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.search_result_list);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		adapter = new SearchResultAdapter(this);
		listView.setAdapter(adapter);
		
		loadFailedPage = (LoadFailedPage) findViewById(R.id.load_failed);
		loadFailedPage.setButton(this);
	}
}
