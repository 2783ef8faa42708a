/*
 * Runnable that ends the pull-to-refresh indicator of a city list page when it runs.
 */
package com.lansadex.spmcard.activity.store;

class CityListRefreshTask implements Runnable
{
	final CityListPage	page;

	CityListRefreshTask(CityListPage page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		page.cityListView.onRefreshComplete();
	}
}
