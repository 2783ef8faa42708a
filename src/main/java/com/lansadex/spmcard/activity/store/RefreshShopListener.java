/*
 * Refresh callback that re-selects the logged-in user's current shop: it reads the shop from the
 * application's user info and hands it to the activity's store update request.
 */
package com.lansadex.spmcard.activity.store;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;

class RefreshShopListener implements StoreRefreshListener{
	final SelectStoreActivity activity;
	
	RefreshShopListener(SelectStoreActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStoreRefresh(){
		// 更新服务器上店铺信息
		User user = SpmCardApplication.getInstance().getUserInfo();
		activity.updateSelectedStore(user.getRefshop());
	}
}
