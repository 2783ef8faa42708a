/*
 * Walks the user through three pager steps, province, city and store, to choose their store. The
 * pages list is built in that order and indexed by position. Pages report picks through
 * handleResult, which stores the codes and moves the pager, and StorePageChangeListener then loads
 * the new page unless skipPageLoad is set. The city and store pages fetch through requestCityList
 * and requestStoreList, and their replies come back here in response and are passed to the page at
 * index 1 or 2. A chosen store is sent as update 7002; on success the activity returns the store
 * name and finishes.
 */
package com.lansadex.spmcard.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lansadex.component.widget.TTQViewPager;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.userinfo.UpdateUserInfoActivity;
import com.lansadex.spmcard.adapter.StepPagerAdapter;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.request.CityQueryRequest;
import com.lansadex.spmcard.core.request.StoreListRequest;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectStoreActivity extends UpdateUserInfoActivity implements View.OnClickListener, StoreCallback {
	/**
	 * Set by moveToPage so stepping back does not reload the earlier page; handleResult clears it
	 * so moving forward does.
	 */
	boolean skipPageLoad;
	int currentPageIndex = 0;
	List<View> pages = new ArrayList<View>();
	private String cityCode;
	private String provinceCode;
	private StoreListInfo selectedStore;
	/**
	 * Remembers whether the province page skipped the city step, so back from the store page
	 * returns to the province page.
	 */
	private boolean isSearched; //搜索过
	private CityQueryRequest cityRequest;
	private StoreListRequest storeRequest;
	Button searchButton;
	TTQViewPager viewPager;

	private ViewPager.OnPageChangeListener pageChangeListener = new StorePageChangeListener(this);
	
	/**
	 * Handed to the province page; it re-sends the user's saved shop through updateSelectedStore.
	 */
	private StoreRefreshListener updateStoreListener = new RefreshShopListener(this);  //更新店铺

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_store);
		this.initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.moveToPage(currentPageIndex, true);
			break;

		case R.id.search_store_btn:
			Intent intent = new Intent(this, SearchStoreActivity.class);
			startActivityForResult(intent, 1002);
			break;

		default:
			break;
		}
	}

	@Override
	protected void response(ResponseEvent event) {
		if (event.getCode() == 7002) {
			this.handleStoreUpdate(event);
		}else if(event.getCode() == 3000){
			// Indexes follow initPages: 1 is the city page and 2 the store page; replies are read
			// from the same request objects that sent them.
			SelectStorePage storePage = ((SelectStorePage)pages.get(2));
			storePage.handleStoreResponse(event, storeRequest.getStoreList());
		}else if(event.getCode() == 3001){
			CityListPage cityPage = ((CityListPage)pages.get(1));
			cityPage.handleResponse(event, cityRequest.getCityInfo());
		}
	}

	@Override
	public void handleResult(Object... results) {
		// Every pick moves forward, so the next page's load must not be skipped; isSearched is
		// reset and only case 0 sets it again.
		this.skipPageLoad = false;
		isSearched = false;
		// Example: a province page result of (0, p, c, true) stores both codes and jumps straight
		// to the store page, which loads the stores for c.
		switch ((Integer)results[0]) {
		case 0:
			this.provinceCode = (String)results[1];
			this.cityCode = (String)results[2];
			this.isSearched = (Boolean)results[3];
			if (isSearched) {
				viewPager.setCurrentItem(2);
			}else{
				viewPager.setCurrentItem(1);
			}
			MobclickAgent.onEvent(this, "mystore_30012");
			break;

		case 1:
			this.cityCode = (String)results[1];
			viewPager.setCurrentItem(2);
			MobclickAgent.onEvent(this, "mystore_30013");
			break;

		case 2:
			this.updateSelectedStore((StoreListInfo)results[1]);
			MobclickAgent.onEvent(this, "mystore_30014");
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.moveToPage(currentPageIndex, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A store picked on the search screen is passed straight back to this activity's caller.
		if(resultCode == RESULT_OK && requestCode == 1002){
			Intent dt = new Intent();
			dt.putExtra("key_stroe_name", data.getStringExtra("key_stroe_name"));
			this.setResult(RESULT_OK, dt);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every entry is cast to BasePage, so pages must only hold BasePage views.
		if (pages != null && !pages.isEmpty()) {
			for(View v : pages){
				((BasePage)v).release();
			}
		}
	}

	@Override
	protected void onLogined(boolean isSuccess) { 
		//Nothing to do
	}

	/**
	 * 切换页面
	 */
	private void moveToPage(int currentPage, boolean updateIndicator){
		// Both callers pass true, so a back step never reloads the page it lands on.
		this.skipPageLoad = updateIndicator;
		switch (currentPage) {
		// From the store page, back goes to the province page when the city step was skipped; from
		// the province page it cancels and finishes.
		case 2:
			if (this.isSearched) {
				viewPager.setCurrentItem(0);
			}else{
				viewPager.setCurrentItem(1);
			}
			break;

		case 1:
			viewPager.setCurrentItem(0);
			break;

		case 0:
			this.setResult(RESULT_CANCELED);
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求城市数据
	 */
	public void requestCityList(boolean showDialog, boolean isAuto, int pageNo, int pageSize) {
    	// Only the city request checks the network first; requestStoreList sends regardless.
    	if (!NetworkUtil.isNetworkAvailable(this)) {
    		ToastUtils.showToast(this, R.string.network_erro);
    	}else{
    		if (cityRequest == null) {
    			cityRequest = new CityQueryRequest(RequestInfo.Model.GET);
    		}
    		if (showDialog) {
    			this.showProgressDialog();
    		}
    		cityRequest.send(3001, 
    				isAuto, this.provinceCode, String.valueOf(pageNo), String.valueOf(pageSize));
    	}
	}

	/**
	 * 请求店铺数据
	 */
	public void requestStoreList(boolean showDialog, boolean isAuto, int pageNo, int pageSize) {
		if (storeRequest == null) {
			storeRequest = new StoreListRequest(RequestInfo.Model.GET);
		}
		if (showDialog) {
			this.showProgressDialog();
		}
		// Uses the cityCode stored by handleResult; the reply arrives as event 3000.
		storeRequest.send(3000, 
				isAuto, this.cityCode, String.valueOf(pageNo), 
				String.valueOf(pageSize), true);
	}
	
	/**
	 * 成功更新店铺数据
	 */
	private void handleStoreUpdate(ResponseEvent event){
		// Every failure path, including an exception while reading the result, shows a toast and
		// logs the failure event.
		if (event.getType() != 1001) {
			ToastUtils.showToast(this, R.string.update_userinfo_failed);
			MobclickAgent.onEvent(this, "mystore_30016");
		}else{
			try {
				CommonModel model = dataManager.getResult();
				
				if ("0000".equals(model.getCode())) {
					// Relies on selectedStore, which updateSelectedStore set before this request
					// was sent.
					this.saveShopInfo(selectedStore);
					ToastUtils.showToast(this, R.string.update_userinfo_success);
					MobclickAgent.onEvent(this, "mystore_30015");
					Intent data = new Intent();
					data.putExtra("key_stroe_name", this.selectedStore.getName());
					this.setResult(RESULT_OK, data);
					this.finish();
				}else if ("0008".equals(model.getCode())) {
					this.requestToken();
					MobclickAgent.onEvent(this, "mystore_30016");
				}else{
					ToastUtils.showToast(this, model.getMsg());
					MobclickAgent.onEvent(this, "mystore_30016");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(this, R.string.update_userinfo_failed);
				MobclickAgent.onEvent(this, "mystore_30016");
			}
		}
	}

	/**
	 * 更新店铺数据
	 */
	final void updateSelectedStore(StoreListInfo store){
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.network_erro);
		}else{
			// Stored before sending so handleStoreUpdate can save it and return its name when the
			// reply arrives.
			this.selectedStore = store;
			this.requestUpdate(7002, "shopid", store.getId());
		}
	}

	private void initViews(){
		this.initPages();
		viewPager = (TTQViewPager) findViewById(R.id.reset_psd_step_page);
		viewPager.setScrollable(false);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// initPages must run before this, because the adapter is built from the pages list.
		viewPager.setAdapter(new StepPagerAdapter(pages));
		viewPager.setCurrentItem(0);

		this.findViewById(R.id.back_btn).setOnClickListener(this);
		
		searchButton = (Button) findViewById(R.id.search_store_btn);
		searchButton.setOnClickListener(this);
	}
	
	/**
	 * The add order fixes each page's index: province 0, city 1, store 2.
	 */
	private void initPages(){
		ProvinceListPage provincePage = new ProvinceListPage(this);
		provincePage.setCallback(this);
		provincePage.setUpdateStroeListener(updateStoreListener);
		this.pages.add(provincePage);
		
		CityListPage cityPage = new CityListPage(this);
		cityPage.setCallback(this);
		this.pages.add(cityPage);
		
		SelectStorePage storePage = new SelectStorePage(this);
		storePage.setCallback(this);
		this.pages.add(storePage);
	}
}
