/*
 * Base for grid screens with pull-to-refresh paging. Pull-down asks the subclass for page 1 in the
 * background with loadingMore false. Pull-up asks for nextPage with loadingMore true, unless
 * pageNo has reached totalPage; then it toasts and posts a PullToRefreshGridRefreshTask instead of
 * requesting. Pull-up can only move past the first page if the subclass updates pageNo, nextPage
 * and totalPage from each reply.
 */
package com.lansadex.spmcard.activity;

import android.widget.GridView;

import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshGridView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.util.ToastUtils;

public abstract class PullToRefreshGridActivity extends BaseActivity
		implements OnRefreshListener<GridView> {
	protected PullToRefreshGridView gridView;
	protected static int pageSize = 20;
	protected int nextPage = 1;
	protected int pageNo = 1;
	protected int totalPage;
	protected boolean loadingMore;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		loadingMore = false;
		requestPage(false, true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		loadingMore = true;
		if (pageNo == totalPage || pageNo > totalPage) {
			ToastUtils.showToast(this, R.string.no_more_data);
			handler.post(new PullToRefreshGridRefreshTask(this));
		} else {
			requestPage(false, true, nextPage);
		}
	}
	
	/**
	 * pageNo here is the page to fetch, not the field. Both pull gestures pass needProgress false
	 * and isBackground true.
	 */
	public abstract void requestPage(boolean needProgress, boolean isBackground,
			int pageNo);

}
