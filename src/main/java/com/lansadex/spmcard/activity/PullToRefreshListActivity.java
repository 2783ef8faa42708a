/*
 * Base for list screens with pull-to-refresh paging. Pull-down asks the subclass for page 1 in the
 * background with loadingMore false. Pull-up asks for nextPage with loadingMore true, unless
 * pageNo has reached totalPage; then it toasts and posts a PullToRefreshListRefreshTask without
 * requesting. Paging only moves on if the subclass updates pageNo, nextPage and totalPage from
 * each reply.
 */
package com.lansadex.spmcard.activity;

import android.widget.ListView;

import com.lansadex.component.widget.pull_refresh.OnRefreshListener;
import com.lansadex.component.widget.pull_refresh.PullToRefreshBase;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.util.ToastUtils;

public abstract class PullToRefreshListActivity extends BaseActivity<Object>
		implements OnRefreshListener<ListView> {
	protected PullToRefreshListView listView;
	protected static int pageSize = 20;
	protected int nextPage = 1;
	protected int pageNo = 1;
	/**
	 * Starts at 0, so until a subclass sets it, pull-up always takes the no-more-data branch.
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
			ToastUtils.showToast(this, R.string.no_more_data);
			handler.post(new PullToRefreshListRefreshTask(this));
		} else {
			requestPage(false, true, nextPage);
		}
	}

	/**
	 * The pageNo argument is the page to fetch; both pull gestures pass needProgress false and
	 * isBackground true.
	 */
	public abstract void requestPage(boolean needProgress,
			boolean isBackground, int pageNo);

}
