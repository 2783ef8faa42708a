/*
 * Single-method callback, implemented by RefreshShopListener, for refreshing the selected store.
 */
package com.lansadex.spmcard.activity.store;

public interface StoreRefreshListener {
	void onStoreRefresh();
}
