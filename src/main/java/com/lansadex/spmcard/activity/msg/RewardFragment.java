/*
 * Paged, pull-to-refresh list of reward messages, built on PullToRefreshListFragment and fetched
 * as request 9105 with 6 as the first request argument. The first page is requested in
 * onActivityCreated. handleResponse checks the event type and then the result code, and either
 * fills the adapter through showMessages or shows the failure page. Paging state (pageNo,
 * nextPage, totalPage, pageSize, loadingMore), listView and dataManager are inherited from the
 * base class. Each successful load stores the first item's id under "reward_msg_read_flag", which
 * is passed to the adapter when the fragment builds its views. Taps on items with a positive post
 * id open the detail page and mark the row read.
 */
package com.lansadex.spmcard.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lansadex.apicloud.module.ServerStationDetailModule;
import com.lansadex.component.widget.LoadFailedPage2;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.PullToRefreshListFragment;
import com.lansadex.spmcard.adapter.NotificationMsgAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.ServerStationMsgModel;
import com.lansadex.spmcard.core.request.NotificationRequest;

//奖励
public class RewardFragment  extends PullToRefreshListFragment implements View.OnClickListener {
	private NotificationMsgAdapter adapter;
	private LoadFailedPage2 loadFailedPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment manager.
		View view = inflater.inflate(R.layout.reward_msg_fragment, null);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The initial page number is whatever nextPage holds in the base class at this point.
		requestPage(true, false, nextPage);
	}

	@Override
	public void requestPage(boolean showLoading, boolean isRefresh,int pageNo) {
		// Created lazily once; later pages and refreshes reuse it, and handleResponse reads
		// results from it.
		if (dataManager == null) {
			dataManager = new NotificationRequest(Model.GET);
		}
		// Sends 6, then page number and page size as strings; with pageNo 3 and a pageSize of 20
		// the arguments are 6, "3", "20".
		requestServer(showLoading, 9105, isRefresh,6,""+pageNo,""+pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The reload button on the failure page retries nextPage with the loading indicator shown.
		case R.id.refresh_btn:
			requestPage(true, false,  nextPage);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int postId = adapter.getMsg((int)id).getPost_id();
		// Only post ids of 1 or more open a page; anything lower leaves the tap without effect.
		if(postId>=1){
			String startUrl = "file:///android_asset/widget/serverStation/html/detail-con.html?postId="+postId;
			Intent intent = new Intent(getActivity(), ServerStationDetailModule.class);
			intent.putExtra("startUrl", startUrl);
			
			// Opened for a result with request code 1, with the transition animation turned off
			// right after.
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(0, 0);
			// The adapter marks the row read only after the launch.
			adapter.markRead((int)id);
		}
	}
	
	@Override
	protected void handleResponse(final ResponseEvent event) {
		if (event.getCode() == 9105) {
			// The refresh indicator is stopped before any outcome check, so it ends even on
			// failure.
			listView.onRefreshComplete();
			// Any type other than 1001, or a null result, shows the reload view. "0001" means no
			// data, "0008" triggers a token request with no view change, and other codes show
			// reload.
			if (event.getType() != 1001) {
				showLoadFailure(false, event.isFinished());
			} else {
				ServerStationMsgModel result = (ServerStationMsgModel)dataManager.getResult();
				if(result == null){
					showLoadFailure(false, event.isFinished());
				}else{
					if("0000".equals(result.getCode())){
						showMessages(result,event.isFinished());
					}else if("0001".equals(result.getCode())){
						showLoadFailure(true, event.isFinished());
					}else if("0008".equals(result.getCode())){
						//token失败 
						requestToken();
					}else {
						showLoadFailure(false, event.isFinished());
					}
				}
			}
		}
	}
	
	private void showMessages(ServerStationMsgModel result,boolean requestFinished) {
		// A reply with no items shows the no-data view and leaves the paging fields unchanged.
		if(result == null || result.getData()==null || result.getData().size()<1){
			showLoadFailure(true, requestFinished);
			return;
		}
		
		// -1 marks a missing value: a pageno of -1 becomes 1, and a nextpage of -1 also becomes 1,
		// so the next load starts over at page 1.
		pageNo = result.getPageno() == -1?1:result.getPageno();
		nextPage = result.getNextpage() != -1?result.getNextpage():1;
		totalPage = result.getTotalpage();
		
		loadFailedPage.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		// A load-more keeps the existing rows; any other load clears them first.
		if(!loadingMore){
			adapter.clearMsgs(false);
		}
		adapter.addMsgs(result.getData());
		
		// At least one item was just added, so index 0 is valid; its id becomes the stored read
		// flag.
		SpmCardApplication.getInstance().getUserPrefs().setIntByKey("reward_msg_read_flag", adapter.getMsg(0).getId());
	
	}

	/**
	 * Does nothing when the event is marked finished, leaving the current views in place.
	 */
	private void showLoadFailure(boolean noData,boolean requestFinished){
		if(!requestFinished){
			loadFailedPage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			if(noData){
				loadFailedPage.setReloadViewVisibility(View.GONE);
				loadFailedPage.setNodataViewVisibility(View.VISIBLE);
			}else{
				loadFailedPage.setReloadViewVisibility(View.VISIBLE);
				loadFailedPage.setNodataViewVisibility(View.GONE);
			}
		}
	}

	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.reward_msg_list);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// The flag stored by the last successful load is handed to the adapter at creation.
		int flag = SpmCardApplication.getInstance().getUserPrefs().getIntByKey("reward_msg_read_flag");
		adapter = new NotificationMsgAdapter(getActivity(), flag);
		listView.setAdapter(adapter);

		loadFailedPage = (LoadFailedPage2) view.findViewById(R.id.load_failed);
		// Button and page clicks both go to onClick, where only refresh_btn acts.
		loadFailedPage.setButton(this);
		loadFailedPage.setOnClickListener(this);
	}
}
