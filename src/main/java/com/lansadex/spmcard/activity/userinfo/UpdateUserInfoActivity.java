/*
 * Shared base for the profile edit screens. It keeps each screen in the application's activity
 * list from onCreate to onDestroy and gives them one way to send a field update. requestUpdate
 * replaces dataManager with a new GET ParamRequest and passes on the request code and the
 * key/value pair. Subclasses match that code in response and read dataManager's result.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.os.Bundle;

import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.ParamRequest;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.util.AppPrefs;

public abstract class UpdateUserInfoActivity extends BaseActivity<CommonModel> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpmCardApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}

	public void refreshToken() {/* 刷新令牌 */
		requestToken();
	}

	protected void requestUpdate(int requestCode, Object... params) {/* 谁调用这个函数，那么所传入的参数就是自定义的 */
		// Each call replaces the previous request, so response sees only the result of the latest
		// update.
		dataManager = new ParamRequest(Model.GET); /* 创建一个ParamRequest */
		requestServer(true, requestCode, params);
	}

	/**
	 * Copies the store onto the in-memory user and into prefs. The store id is written as both the
	 * shop id and the store id, and the shop type is fixed to "0".
	 */
	protected void saveShopInfo(StoreListInfo store) {

		sendEventToHtml5();

		User user = SpmCardApplication.getInstance().getUserInfo();
		user.setShopid(store.getId());
		user.setShop(store);
		user.setShoptype("0");

		AppPrefs appPrefs = SpmCardApplication.getInstance().getUserPrefs();
		appPrefs.setShopid(store.getId());
		appPrefs.setStoreId(store.getId());
		appPrefs.setShopaddress(store.getAddr());
		appPrefs.setShopphone(store.getPhone());
		appPrefs.setShopowner(store.getOwner());
		appPrefs.setShopname(store.getName());
		appPrefs.setShoptype("0");
		appPrefs.setShopareacode(store.getZonecode());
	}

}
