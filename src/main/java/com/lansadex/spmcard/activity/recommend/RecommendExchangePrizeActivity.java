/*
 * Shows a paged grid of prizes, each with a price that is checked against the user's count before
 * the address entry screen opens. requestPage sends request 15003 through the inherited
 * dataManager and requestServer. response then sorts the result by its code, and showPrizeList or
 * showEmptyOrError updates the inherited paging fields and switches between the grid and the
 * load-failed page. requestInFlight is set before each request and cleared when a 15003 response
 * arrives, which stops onResume from sending a second request while one is still pending.
 */
package com.lansadex.spmcard.activity.recommend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansadex.apicloud.module.MyPrizeWebPageModule;
import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.pull_refresh.PullToRefreshGridView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.ConfirmDialog;
import com.lansadex.spmcard.activity.PullToRefreshGridActivity;
import com.lansadex.spmcard.adapter.OnExchangeListener;
import com.lansadex.spmcard.adapter.RecommendPrizeAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.RecommendPrizeInfo;
import com.lansadex.spmcard.core.model.RecommendPrizeModel;
import com.lansadex.spmcard.core.request.PrizeListRequest;

import java.text.MessageFormat;

@SuppressWarnings("rawtypes")
public class RecommendExchangePrizeActivity extends PullToRefreshGridActivity
		implements View.OnClickListener, OnExchangeListener {

	/**
	 * True from the moment requestPage sends until a 15003 response is handled; onResume reads it
	 * to avoid stacking requests.
	 */
	private boolean requestInFlight;

	private LoadFailedPage loadFailedPage;

	private RecommendPrizeAdapter prizeAdapter;

	private ImageView helpButton;

	private View helpView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_exchange_prize);
		bindViews();
		// The first load asks for the inherited nextPage with a progress indicator shown, in the
		// foreground.
		requestPage(true, false, nextPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs right after onCreate, while the first request is still pending, so it is
		// skipped then. On later returns to the screen the current pageNo is reloaded in the
		// background.
		if (!requestInFlight) {
			requestPage(true, true, pageNo);
		}
	}

	@Override
	protected void response(ResponseEvent event) {
		// Responses with any other code are ignored, so requestInFlight and the refresh indicator
		// are untouched by them.
		if (event.getCode() == 15003) {
			// Cleared before any branch, so a failed response also lets the next onResume reload.
			requestInFlight = false;
			gridView.onRefreshComplete();
			// A non-1001 event type, or no dataManager to read from, shows the failure page with
			// its refresh button.
			if (event.getType() != 1001 || dataManager == null) {
				showEmptyOrError(false, event.isFinished());
			} else {
				RecommendPrizeModel model = (RecommendPrizeModel) dataManager.getResult();
				if (model == null) {
					showEmptyOrError(false, event.isFinished());
				} else {
					// "0000" fills the grid, "0008" asks for login, "0001" shows the no-data page
					// without a refresh button, and any other code shows the failure page.
					if ("0000".equals(model.getCode())) {
						showPrizeList(model, event.isFinished());
					} else if ("0008".equals(model.getCode())) {
						requestLogin();
					}  else if("0001".equals(model.getCode())) {
						showEmptyOrError(true, event.isFinished());
					} else{
						showEmptyOrError(false, event.isFinished());
					}
				}
			}
		}
	}

	@Override
	public void onExchange(int position) {
		// Casts dataManager to PrizeListRequest, so it depends on requestPage having created it
		// before any prize can be tapped.
		RecommendPrizeModel model = ((PrizeListRequest) dataManager).getPrizeListModel();
		int cardPoint = model.getMynum();
		RecommendPrizeInfo prize = prizeAdapter.getPrize(position);
		// Only a strictly larger price is refused: price 5 with a count of 3 opens the dialog,
		// while price 3 with a count of 3 goes on to the input screen.
		if (prize.getSprice() > cardPoint) {
			showMessageDialog(R.string.error_msg, R.string.cancel_label,
					R.string.confirm_label2);
		} else {
			Intent intent = new Intent(this, RecommendInputUserInfoActivity.class);
			intent.putExtra("key_phone", model.getPhone());
			// The id is sent as a String because the receiving activity reads it with
			// getStringExtra; the extra keys, including the mixed-case name key, must match the
			// ones it reads.
			intent.putExtra("key_prize_id", ""+prize.getId());
			intent.putExtra("KEY_prize_name", prize.getName());
			intent.putExtra("key_prize_pic", prize.getPic());
			// The same model phone goes under both keys. The input screen shows key_phone and
			// dials key_server_phone.
			intent.putExtra("key_server_phone", model.getPhone());
			startActivity(intent);
		}
	}

	@Override
	public void requestPage(boolean needProgress, boolean isBackground, int pageNo) {
		// The request object is created once and reused for every later page and refresh.
		if (dataManager == null) {
			dataManager = new PrizeListRequest(RequestInfo.Model.GET);
		}
		requestInFlight = true;
		// Page number and inherited pageSize are sent as strings. The pageNo parameter shadows the
		// inherited field of the same name.
		requestServer(needProgress, 15003, isBackground, pageNo + "", pageSize + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn: // 返回
				finish();
				return;
			case R.id.refresh_btn:
				requestPage(true, false, nextPage);
				break;
			case R.id.my_prize:
				Intent intent = new Intent();
				// The session token is appended unencoded as a query parameter of a local asset
				// page, which MyPrizeWebPageModule receives under "startUrl".
				String startUrl = "file:///android_asset/widget/myPrize/index.html?token="
						+ SpmCardApplication.getInstance().getToken();
				intent.putExtra("startUrl", startUrl);
				intent.setClass(this, MyPrizeWebPageModule.class);
				startActivity(intent);
				break;
			case R.id.help_des:
				showHelpPopup();
				break;
		}
	}

	private void showPrizeList(RecommendPrizeModel model, boolean finished) {
		final int recommendCount = model.getMynum();
		updateRecommendCount(recommendCount);
		if (null == model.getShoplist() || model.getShoplist().size() < 1) {
			showEmptyOrError(true, finished);
		} else {
			// A server value of -1 for pageno or nextpage is mapped to page 1; totalpage is taken
			// as given.
			pageNo = model.getPageno() == -1 ? 1 : model.getPageno();
			nextPage = model.getNextpage() == -1 ? 1 : model.getNextpage();
			totalPage = model.getTotalpage();
			loadFailedPage.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// When the load was not a load-more, the grid is cleared first so a refresh replaces
			// rather than appends.
			if (!loadingMore) { // 非点击加载更多清空数据
				prizeAdapter.clearPrizes(false);
			}
			prizeAdapter.addPrizes(model.getShoplist());
		}

	}

	private void showEmptyOrError(boolean empty, boolean aginFinished) {
		// When the event reports finished, the current views are left as they are.
		if (!aginFinished) {
			loadFailedPage.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			if (empty) {
				loadFailedPage.setIcon(R.drawable.load_no_data_icon);
				loadFailedPage.setMsgView(R.string.query_prize_no_data);
				loadFailedPage.setRefreshBtnVisibility(View.INVISIBLE);
			} else {
				loadFailedPage.setIcon(R.drawable.load_failed_icon);
				loadFailedPage.setMsgView(R.string.load_failed_msg);
				loadFailedPage.setRefreshBtnVisibility(View.VISIBLE);
			}
		}
	}

	private void showMessageDialog(int msgId, int leftBtnTextId, int rightBtnTextId) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleVisibility(8);
		dialog.setMessage(msgId);
		dialog.setCancelButton(leftBtnTextId, new ExchangePrizeCloseListener(this, dialog));
		dialog.setConfirmButton(rightBtnTextId, new ExchangePrizeConfirmListener(this, dialog));
		dialog.show();
	}

	private void updateRecommendCount(int count) {
		String format;
		// Zero and positive counts are shown as numbers; any negative value, such as the -1 set in
		// bindViews, shows "-".
		if (count > 0 ||  count ==0) {
			format = String.valueOf(count);
		} else {
			format = "-";
		}
		// MessageFormat puts the value after two non-breaking spaces inside an orange font tag,
		// and Html.fromHtml turns that markup into styled text.
		String content = MessageFormat.format("当前推荐数<font color='#ff9000'>&nbsp;&nbsp;{0}</font>",
				format);
		Spanned spanned = Html.fromHtml(content);
		((TextView) findViewById(R.id.recommend_count)).setText(spanned);
	}

	private void showHelpPopup() {
		if (helpView == null) {
			helpView = getLayoutInflater().inflate(R.layout.exchange_prize_help_des, null);
		}
		PopupWindow popupWindow = new PopupWindow(helpView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// measure(0, 0) measures with unspecified size, so the measured width is the popup
		// content's natural width.
		helpView.measure(0, 0);
		// Centers the popup under the button: a 300px popup and a 60px button give (300 - 60) / 2
		// = 120, and the x offset of -120 lines up both centers.
		int width = (helpView.getMeasuredWidth() - helpButton.getWidth()) / 2;
		int verticalOffset = getResources().getDimensionPixelSize(
				R.dimen.exchange_prize_help_padding_top);
		popupWindow.showAsDropDown(helpButton, -width, verticalOffset);
	}

	private void bindViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.my_prize).setOnClickListener(this);
		helpButton = (ImageView) findViewById(R.id.help_des);
		helpButton.setOnClickListener(this);

		loadFailedPage = (LoadFailedPage) findViewById(R.id.load_failed);
		loadFailedPage.setButton(this);
		loadFailedPage.setOnClickListener(this);
		
		gridView = (PullToRefreshGridView) findViewById(R.id.prize_list);
		gridView.setOnRefreshListener(this); //设置上下拉监听器
		prizeAdapter = new RecommendPrizeAdapter(this);
		prizeAdapter.setOnExchangeListener(this);
		gridView.setAdapter(prizeAdapter);

		// Shows "-" as the count until the first successful response supplies a real value.
		updateRecommendCount(-1);
	}

}
