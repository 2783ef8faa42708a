/*
 * Fragment version of the list paging base, which also takes item clicks. Pull-down asks the
 * subclass for page 1 in the background with loadingMore false. Pull-up asks for nextPage with
 * loadingMore true, unless pageNo has reached totalPage; then it shows the no-more-data toast
 * through getActivity() and posts a PullToRefreshListFragmentRefreshTask. The subclass must keep
 * pageNo, nextPage and totalPage current from each reply.
 */
package com.lansadex.spmcard.activity;

import android.widget.AdapterView;
import android.widget.ListView;

import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.util.ToastUtils;

public abstract class PullToRefreshListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		OnRefreshListener<ListView> {
	protected PullToRefreshListView listView;
	protected static int pageSize = 20;
	protected int nextPage = 1;
	protected int pageNo = 1;
	/**
	 * Starts at 0, so pull-up hits the no-more-data branch until a reply sets it.
	 */
	protected int totalPage;
	protected boolean loadingMore;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadingMore = false;
		requestPage(false, true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadingMore = true;
		if (pageNo == totalPage || pageNo > totalPage) {
			// A fragment is not a Context, so the toast uses the host activity.
			ToastUtils.showToast(getActivity(), R.string.no_more_data);
			handler.post(new PullToRefreshListFragmentRefreshTask(this));
		} else {
			requestPage(false, true, nextPage);
		}
	}
	
	/**
	 * The pageNo argument is the page to fetch. Both pull gestures call it with needProgress false
	 * and isBackground true.
	 */
	public abstract void requestPage(boolean needProgress, boolean isBackground,
			int pageNo);

}
