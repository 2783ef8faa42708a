/*
 * Paged, pull-to-refresh list of announcement messages fetched from the server as request 9103,
 * with 5 as the first request argument. onActivityCreated asks for the first page. handleResponse
 * sorts each reply by event type and result code into showMessages or showLoadFailure. The paging
 * fields pageNo, nextPage, totalPage, pageSize and loadingMore, as well as listView and
 * dataManager, come from PullToRefreshListFragment. After each successful load, the id of the
 * adapter's first item is saved under "notice_msg_read_flag", and a new adapter is built with that
 * stored value. Tapping an item with a positive post id opens its detail page and marks the row
 * read.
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

//公告
public class NotificationFragment  extends PullToRefreshListFragment implements View.OnClickListener {
	private NotificationMsgAdapter adapter;
	private LoadFailedPage2 loadFailedPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root; the view is attached by the fragment machinery after it is
		// returned.
		View view = inflater.inflate(R.layout.notification_msg_fragment, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load uses nextPage's starting value from the base class.
		requestPage(true, false, nextPage);
	}
	
	@Override
	public void requestPage(boolean showLoading, boolean isRefresh,int pageNo) {
		// Created once and reused for every page, so handleResponse always reads the latest result
		// from the same object.
		if (dataManager == null) {
			dataManager = new NotificationRequest(Model.GET);
		}
		// Page number and page size go as strings after the fixed argument 5; e.g. page 2 with a
		// pageSize of 10 sends "2" and "10".
		requestServer(showLoading, 9103, isRefresh,5,""+pageNo,""+pageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry button on the failure page asks for nextPage again.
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
		// Post ids below 1 are ignored, so the tap does nothing.
		if(postId>=1){
			String startUrl = "file:///android_asset/widget/serverStation/html/detail-con.html?postId="+postId;
			Intent intent = new Intent(getActivity(), ServerStationDetailModule.class);
			// Started with FLAG_ACTIVITY_NEW_TASK, and with no transition animation just after the
			// launch.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("startUrl", startUrl);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(0, 0);
			// The row is marked read in the adapter after the detail page is started.
			adapter.markRead((int)id);
		}
	}
	
	@Override
	protected void handleResponse(final ResponseEvent event) {
		if (event.getCode() == 9103) {
			// The pull-to-refresh spinner is stopped on every 9103 reply, before its outcome is
			// checked.
			listView.onRefreshComplete();
			// A non-1001 type or a null result shows the reload view. "0001" shows the no-data
			// view, "0008" requests a new token and leaves the views as they are, and any other
			// code shows reload.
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
		// Empty or missing data counts as no data, not as a failure.
		if(result == null || result.getData()==null || result.getData().size()<1){
			showLoadFailure(true, requestFinished);
			return;
		}
		
		// -1 stands for "not given": pageNo falls back to 1, and so does nextPage, e.g. a reply
		// with nextpage -1 makes the next request ask for page 1 again.
		pageNo = result.getPageno() == -1?1:result.getPageno();
		nextPage = result.getNextpage() != -1?result.getNextpage():1;
		totalPage = result.getTotalpage();
		
		loadFailedPage.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		// A normal load or a refresh replaces the list; only a load-more appends to it.
		if(!loadingMore){
			adapter.clearMsgs(false);
		}
		adapter.addMsgs(result.getData());
		
		// Called only after data was added, so item 0 exists; on a load-more it is still the first
		// item of the earlier pages.
		SpmCardApplication.getInstance().getUserPrefs().setIntByKey("notice_msg_read_flag", adapter.getMsg(0).getId());
	
	}

	/**
	 * Acts only when the event is not marked finished; otherwise the list and failure page keep
	 * their current visibility.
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
		listView = (PullToRefreshListView) view.findViewById(R.id.notification_msg_list);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// The saved read flag is read before the adapter is built, so the adapter starts with the
		// value stored by the last successful load.
		int flag = SpmCardApplication.getInstance().getUserPrefs().getIntByKey("notice_msg_read_flag");
		adapter = new NotificationMsgAdapter(getActivity(), flag);
		listView.setAdapter(adapter);
		
		loadFailedPage = (LoadFailedPage2) view.findViewById(R.id.load_failed);
		// Both the button and the page itself route to onClick, but only the refresh_btn id
		// triggers a reload.
		loadFailedPage.setButton(this);
		loadFailedPage.setOnClickListener(this);
	}
}
