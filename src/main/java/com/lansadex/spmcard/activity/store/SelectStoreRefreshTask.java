/*
 * Runnable that ends the pull-to-refresh indicator of a store page's list.
 */
package com.lansadex.spmcard.activity.store;

class SelectStoreRefreshTask implements Runnable
{
	final SelectStorePage	page;

	SelectStoreRefreshTask(SelectStorePage page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		page.listView.onRefreshComplete();
	}
}
