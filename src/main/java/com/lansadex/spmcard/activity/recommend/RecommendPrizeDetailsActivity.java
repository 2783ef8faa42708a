/*
 * Loads and shows the details of a single prize order named by the "key_order_id" extra.
 * loadDetails sends request 15005, and response either fills the content area through showDetails
 * or shows the load-failed page, whose refresh button calls loadDetails again. The tel area dials
 * the phone held in the last result stored on dataManager.
 */
package com.lansadex.spmcard.activity.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lansadex.spmcard.core.model.RecommendPrizeAddrInfo;
import com.lansadex.spmcard.core.model.RecommendPrizeDetailsInfo;
import com.lansadex.spmcard.core.model.RecommendPrizeDetailsModel;
import com.lansadex.spmcard.core.request.PrizeDetailsRequest;

@SuppressWarnings("rawtypes")
public class RecommendPrizeDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the detail views; it is shown and hidden opposite to loadFailedPage.
	 */
	private View contentArea;

	private LoadFailedPage loadFailedPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_prize_details);
		bindViews();
		loadDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn: // 返回
				finish();
				break;
			case R.id.refresh_btn:
				loadDetails();
				break;
			case R.id.tel_area:
				// Reads the phone from the last stored result rather than a field, so it depends
				// on a detail request having completed.
				RecommendPrizeDetailsModel model = (RecommendPrizeDetailsModel) dataManager.getResult();
				String mobile = model.getPhone();
				if(!TextUtils.isEmpty(mobile)){
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mobile));
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void response(ResponseEvent event) {
		if(event.getCode() == 15005) {
			// Only a 1001 event type with a "0000" result shows details. "0008" asks for login,
			// and every other case shows the failure page with a refresh button.
			if(event.getType() == 1001 && dataManager !=null) {
				RecommendPrizeDetailsModel model = (RecommendPrizeDetailsModel) dataManager.getResult();
				if(model == null) {
					showLoadState(false);
				}else{
					if("0000".equals(model.getCode())) {
						showDetails(model);
					}else if("0008".equals(model.getCode())){
						requestLogin();
					}else {
						showLoadState(false);
					}
				}
			}else{
				showLoadState(false);
			}
		}
	}

	private void loadDetails() {
		// Created once and reused, so a refresh sends the same order id again.
		if(dataManager == null){
			dataManager = new PrizeDetailsRequest(RequestInfo.Model.GET);
		}		
		Intent intent = getIntent();
		// Read from the launching intent on every call, so each load asks for the same order.
		String orderId = intent.getStringExtra("key_order_id");
		requestServer(true, 15005, orderId);
	}

	private void showDetails(RecommendPrizeDetailsModel model) {
		loadFailedPage.setVisibility(View.GONE);
		contentArea.setVisibility(View.VISIBLE);
		String phone = model.getPhone();
		((TextView)findViewById(R.id.tel_number)).setText(phone);

		// Address fields come from a nested address object and prize fields from a nested award
		// object, both taken from the same result.
		RecommendPrizeAddrInfo recommendPrizeAddrInfo = model.getAddress();
		((TextView)findViewById(R.id.name)).setText(recommendPrizeAddrInfo.getName());
		((TextView)findViewById(R.id.phone)).setText(recommendPrizeAddrInfo.getPhone());
		((TextView)findViewById(R.id.addr)).setText(recommendPrizeAddrInfo.getAddress());
		((TextView)findViewById(R.id.status)).setText(model.getStatus());

		RecommendPrizeDetailsInfo recommendPrizeDetailsInfo = model.getAwarddetails();
		((TextView)findViewById(R.id.prize_name)).setText(recommendPrizeDetailsInfo.getName());
		String picUrl = recommendPrizeDetailsInfo.getPic();
		// The prize image is loaded only when a URL is present.
		if (!TextUtils.isEmpty(picUrl)) {
			loadPrizeImage(picUrl);
		}
	}

	private void showLoadState(boolean isNoData) {
		loadFailedPage.setVisibility(View.VISIBLE);
		contentArea.setVisibility(View.GONE);
		if (isNoData) {
			loadFailedPage.setIcon(R.drawable.load_no_data_icon);
			loadFailedPage.setMsgView(R.string.query_prize_no_data);
			loadFailedPage.setRefreshBtnVisibility(View.INVISIBLE);
		} else {
			loadFailedPage.setIcon(R.drawable.load_failed_icon);
			loadFailedPage.setMsgView(R.string.load_failed_msg);
			loadFailedPage.setRefreshBtnVisibility(View.VISIBLE);
		}
	}

	private void loadPrizeImage(String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initializes the shared ImageLoader with default settings if nothing has done so yet.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		ImageView imageView = (ImageView) findViewById(R.id.prize_icon);
		imageLoader.displayImage(url, imageView);
	}

	private void bindViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		// setButton(this) hands the page this activity as its listener, so its refresh button
		// reaches onClick.
		loadFailedPage = (LoadFailedPage) findViewById(R.id.load_failed);	
		loadFailedPage.setButton(this);
		contentArea = findViewById(R.id.conten_area);

		findViewById(R.id.tel_area).setOnClickListener(this);
	}

}
