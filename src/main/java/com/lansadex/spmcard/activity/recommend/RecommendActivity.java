/*
 * Shows a referral campaign screen and lets the user share it. onCreate builds the views, starts
 * the campaign request (event code 15000) and copies a share icon to external storage. response
 * routes each reply by its code. The campaign reply picks one of four panels by activity type:
 * failure, no content, content or timer. For an ongoing campaign with the ranking flag set, it
 * also starts a ranking request (code 15002), whose reply fills the ranking list and the user's
 * own rank row. loadedContent stores recommendInfo, which the ranking reply and the click handlers
 * then read.
 */
package com.lansadex.spmcard.activity.recommend;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.RoundImageView;
import com.lansadex.component.widget.TTQListView;
import com.lansadex.component.widget.TTQScrollView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.QrcodeDialog;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.adapter.RecommendRankingAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.RecommendInfo;
import com.lansadex.spmcard.core.model.RecommendModel;
import com.lansadex.spmcard.core.model.RecommendRankingInfo;
import com.lansadex.spmcard.core.model.RecommendRankingModel;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.RecommendRankingRequest;
import com.lansadex.spmcard.core.request.RecommendRequest;
import com.lansadex.spmcard.core.thumbnail.ThumbnailManager;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.ShareManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * Relies on the base class for dataManager, requestServer, requestToken and handler, and receives
 * replies through the response override.
 */
public class RecommendActivity extends BaseActivity<RecommendModel> implements View.OnClickListener {
	
	public final static String APP_DOWNLOAD_URL = "http://bbs.vendor.example/dl/";
	/**
	 * Created lazily by requestRanking and reused for later ranking requests.
	 */
	private RecommendRankingRequest rankingDataManager;
	private RecommendRankingAdapter rankingAdapter;
	/**
	 * Last campaign data passed to loadedContent; it stays null until a reply carries data, and a
	 * failed reply leaves the old value in place.
	 */
	private RecommendInfo recommendInfo;
	/**
	 * Replaced with a new dialog on every showShareDialog call.
	 */
	Dialog shareDialog;
	private ThumbnailManager imageLoader;
	
	TextView day_label;
	TextView hour_label;
	TextView minute_label;
	TextView second_label;
	/**
	 * Handles countdown messages posted by updateTimerView; onDestroy removes its pending
	 * UPDATE_TIMER_WHAT messages.
	 */
	Handler hand = new CountdownHandler(this);
	
	/**
	 * Directory under external storage for the share icon; copyShareBitmap and the QQ and Qzone
	 * share cases build the same full path from it and QQ_SHARE_FILE_NAME.
	 */
	static final String QQ_SHARE_FILE_PATH = "com.lansadex.spmcard"+File.separator+"share_icon";
	private static final String QQ_SHARE_FILE_NAME = "share_icon_3.png";
	/**
	 * Asset path of the icon that copyShareBitmap decodes.
	 */
	private static final String APP_ICON_PATH="icon/share_icon_3.png";
	
	private LoadFailedPage load_failed_view;
	private View content_view;
	private View null_content_view;
	private View timer_content_view;
	private TTQListView rankingListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_page);
		initView();
		// Cache size is an eighth of the heap limit; for example, a limit of 268435456 gives
		// 33554432. The loader is created before requestData because every panel update calls
		// display on it.
		imageLoader = new ThumbnailManager(this, (int)Runtime.getRuntime().maxMemory()/8, "image");
		requestData();
		// Runs after requestData, so the icon copy does not delay sending the campaign request.
		copyShareBitmap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter's cache is released each time the screen comes back to the foreground.
		rankingAdapter.releaseCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rankingAdapter.closeCache();
		// Drops pending countdown ticks, so the handler posts no further updates to this
		// activity's labels.
		hand.removeMessages(UPDATE_TIMER_WHAT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.refresh_btn:
				requestData();
				break;
			case R.id.share_menu_root:
				dismissShareDialog();
				break;
			case R.id.recommend_btn:
				showShareDialog();
				break;
			case R.id.friendship_value_btn:
				startActivity(new Intent(this,RecommendExchangePrizeActivity.class));
				break;
			case R.id.my_ranking_view:
				// Without loaded campaign data there is no activity id to pass, so the tap is
				// ignored.
				if(recommendInfo!=null){
					Intent intent = new Intent(this, RecommendRecordActivity.class);
					intent.putExtra("act_id_key", recommendInfo.getAid());
					intent.putExtra("app_download_url", recommendInfo.getDownloadurl());
					startActivity(intent);
				}
				break;
			case R.id.activity_explain:
				if(recommendInfo !=null){
					// The explanation screen opens only when the campaign supplies an image URL.
					if(!TextUtils.isEmpty(recommendInfo.getDepicturl())){
						Intent intent = new Intent(this, RecommnedActExplainActivity.class);
						intent.putExtra("key_act_explain_image", recommendInfo.getDepicturl());
						intent.putExtra("key_act_explain_title", getString(R.string.act_explain_title));
						startActivity(intent);
					}
				}
				break;
			case R.id.share_qrcode:
				showQrcodeView();
				break;
			case R.id.share_wx:{
				String shorurl = recommendInfo.getShorturl();
				if(!TextUtils.isEmpty(shorurl)){
					// Each share channel appends its own digit to the short URL: 1 WeChat, 2
					// timeline, 3 SMS, 4 QR code, 5 QQ, 6 Qzone.
					String url = shorurl+"1";
					ShareManager.getInstance().shareToWeChat(this, url, recommendInfo.getReftitle(), recommendInfo.getRefcontent(), getString(R.string.wx_nosupport_tip));
				}
				break;
			}
			case R.id.share_friends:{
				String shorurl = recommendInfo.getShorturl();
				if(!TextUtils.isEmpty(shorurl)){
					String url = shorurl+"2";
					ShareManager.getInstance().shareToWeChatTimeline(this, url, recommendInfo.getReftitle(), recommendInfo.getRefcontent(), getString(R.string.wx_nosupport_tip));
				}
				break;
			}
			case R.id.share_msg:{
				String shorurl = recommendInfo.getShorturl();
				if(!TextUtils.isEmpty(shorurl)){
					String url = shorurl+"3";
					// The SMS body is the campaign's refmsg followed by a formatted string that
					// contains the suffixed URL.
					String msg = recommendInfo.getRefmsg()+getString(R.string.share_msg_smsbody, url);
					ShareManager.getInstance().sendSms(this, msg);
				}
				break;
			}
			case R.id.share_qq:{
				String shorurl = recommendInfo.getShorturl();
				if(!TextUtils.isEmpty(shorurl)){
					String url = shorurl+"5";
					String externalStoragePath = CommonUtils.getExternalStoragePath();
					// The icon is passed by path; it exists only if copyShareBitmap's background
					// save has completed.
					String shareIconPath = externalStoragePath+File.separator+QQ_SHARE_FILE_PATH+File.separator+QQ_SHARE_FILE_NAME;
					ShareManager.getInstance().shareToQQ(this, recommendInfo.getReftitle(), recommendInfo.getRefcontent(), url, shareIconPath);
				}
				break;
			}
			case R.id.share_qzone:{
				String shorurl = recommendInfo.getShorturl();
				if(!TextUtils.isEmpty(shorurl)){
					String url = shorurl+"6";
					String externalStoragePath = CommonUtils.getExternalStoragePath();
					String shareIconPath = externalStoragePath+File.separator+QQ_SHARE_FILE_PATH+File.separator+QQ_SHARE_FILE_NAME;
					ShareManager.getInstance().shareToQzone(this, recommendInfo.getReftitle(), recommendInfo.getRefcontent(), url, shareIconPath);
				}
				break;
				
			}
			case R.id.share_cancel:
				dismissShareDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void response(ResponseEvent event) {
		// Code 15000 marks the campaign request sent by requestData, and 15002 marks the ranking
		// request sent by requestRanking. Any other code is ignored.
		if (event.getCode() == 15000) {
			loadedData(event);
		} else if (event.getCode() == 15002) {
			loadedRankingData(event);
		} 
	}
	
	final void requestData(){
		if(dataManager==null){
			dataManager = new RecommendRequest(Model.GET);
		}
		// Each call, including one from the refresh button, reuses the same request object.
		requestServer(true, 15000);
	}
	private void loadedData(ResponseEvent event){
		
		// Only events of type 1001 are read; any other type shows the load-failed panel.
		if (event.getType() == 1001) {
			RecommendModel recommendModel = dataManager.getResult();
			if (recommendModel == null) {
				loadedContent(null);
			} else if ("0000".equals(recommendModel.getCode())) {
				RecommendInfo data = recommendModel.getData();
				// loadedContent runs first so that recommendInfo is set before the ranking reply,
				// which reads it, can arrive.
				loadedContent(data);
				if(data!=null && data.getType()==1){
					//拉取到了数据，并且活动类型为进行中
					boolean show_ranking = data.getShow_ranking_flag()==1;//是否显示排行榜
					//尝试请求排行榜数据
					if(show_ranking){
						requestRanking();
					}else{
						updateRankingView(null);
						// Without a ranking, the row still shows the referral count and rank, with
						// the separators set for the no-ranking layout.
						updateMyRankingView(data,show_ranking);
					}
				}else{
					//没有拉取到数据，或者拉取到的数据的活动结束、活动开始
					updateRankingView(null);
					updateMyRankingView(data,false);
				}
			}else if("0008".equals(recommendModel.getCode())) {
				//执行重新登录刷新token
				requestToken();
			}else{
				loadedContent(null);
			}
		}else{
			loadedContent(null);
		}
	}
	
	private void requestRanking(){
		if(rankingDataManager ==null){
			rankingDataManager = new RecommendRankingRequest(Model.GET);
		}
		rankingDataManager.send(15002,new Object[]{});
	}
	
	private void loadedRankingData(ResponseEvent event){
		if (event.getType() == 1001) {
			// The ranking result is paired with recommendInfo from the earlier campaign reply. A
			// null result, a code other than "0000" or an event type other than 1001 all hide the
			// list and show the rank row without the ranking tag.
			RecommendRankingModel recommendRankingModel = rankingDataManager.getRanking();
			if (recommendRankingModel == null) {
				updateRankingView(null);
				updateMyRankingView(recommendInfo, false);
			} else if ("0000".equals(recommendRankingModel.getCode())) {
				List<RecommendRankingInfo> datas = recommendRankingModel.getData();
				updateRankingView(datas);
				// The rank row is shown in ranking mode even when the list is empty and
				// updateRankingView hides it.
				updateMyRankingView(recommendInfo, true);
			}else{
				updateRankingView(null);
				updateMyRankingView(recommendInfo, false);
			}
		}else{
			updateRankingView(null);
			updateMyRankingView(recommendInfo, false);
		}
	}
	
	private void showQrcodeView(){
		// Unlike the share buttons, this re-reads the result from the request instead of
		// recommendInfo. getData() is null-checked here as well.
		if(dataManager!=null && dataManager.getResult()!=null && dataManager.getResult().getData()!=null){
			String shorurl = dataManager.getResult().getData().getShorturl();
			if(!TextUtils.isEmpty(shorurl)){
				User user = SpmCardApplication.getInstance().getUserInfo();
				Bitmap headPate = null;
				// Only an already cached avatar is used; otherwise null is passed to the QR
				// dialog.
				if(imageLoader!=null && !TextUtils.isEmpty(user.getLogo())){
					headPate = imageLoader.getCachedBitmap(user.getLogo());
				}
				QrcodeDialog qrcodeDialog = new QrcodeDialog(this,shorurl+"4",headPate);
				qrcodeDialog.show();
			}
		}
	}
	
	final void dismissShareDialog(){
		// If shareDialog is showing, showShareDialog has run past show() and set share_menu, so
		// share_menu is not null here.
		if(shareDialog!=null && shareDialog.isShowing()){
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
			// This method does not call dismiss; ending the dialog is left to the listener
			// attached to the slide-out animation.
			animation.setAnimationListener(new DismissAnimationListener(this));
			share_menu.startAnimation(animation);
		}
	}
	
	private void showShareDialog() {
		shareDialog = new Dialog(this, R.style.ProgressDialog);
		View contentView = View.inflate(this, R.layout.recommend_share_dialog, null);
		shareDialog.setContentView(contentView);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.share_qq).setOnClickListener(this);
		contentView.findViewById(R.id.share_qzone).setOnClickListener(this);
		contentView.findViewById(R.id.share_wx).setOnClickListener(this);
		contentView.findViewById(R.id.share_friends).setOnClickListener(this);
		contentView.findViewById(R.id.share_msg).setOnClickListener(this);
		contentView.findViewById(R.id.share_menu_root).setOnClickListener(this);
		contentView.findViewById(R.id.share_qrcode).setOnClickListener(this);
		// The back key is routed to a listener built with this activity instead of closing the
		// dialog directly.
		shareDialog.setOnKeyListener(new DismissOnBackKeyListener(this));
		
		WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window fills the screen, so taps outside the menu land on share_menu_root, and
		// onClick treats them as a dismiss.
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		shareDialog.getWindow().setAttributes(params); 
		
		shareDialog.show();
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		// share_menu is assigned after show(), so it holds this dialog's menu, which
		// dismissShareDialog animates out.
		share_menu = contentView.findViewById(R.id.share_menu);
		share_menu.clearAnimation();
		share_menu.startAnimation(animation);
	}
	
	private void loadedContent(RecommendInfo data){
		// Null data shows only the load-failed panel and keeps the previous recommendInfo.
		if(data == null){
			//没有加载到数据
			load_failed_view.setVisibility(View.VISIBLE);
			content_view.setVisibility(View.GONE);
			null_content_view.setVisibility(View.GONE);
			timer_content_view.setVisibility(View.GONE);
		}else{
			//加载到了数据
			recommendInfo = data;
			// Type 0 shows the ended panel, 1 the active content, and 2 the countdown. Any other
			// type stores the data but leaves panel visibility unchanged.
			switch (data.getType()) {
				case 0:
					updateNoContentView(data);
					break;
				case 1:
					updateContentView(data);
					break;
				case 2:
					updateTimerView(data);
					break;
				default:
					break;
			}
		}
	}
	
	private void updateNoContentView(RecommendInfo data){
		null_content_view.setVisibility(View.VISIBLE);
		content_view.setVisibility(View.GONE);
		load_failed_view.setVisibility(View.GONE);
		timer_content_view.setVisibility(View.GONE);
		
		ImageView rankingImg = (ImageView)findViewById(R.id.ranking_img);
		// imageLoader is shared by all panels, so each display call first sets its own
		// placeholder; -1 is passed here rather than a drawable.
		imageLoader.setPlaceholderRes(-1);
		imageLoader.display(rankingImg, data.getGame_over_pic());
	}
	
	private void updateContentView(RecommendInfo data){
		content_view.setVisibility(View.VISIBLE);
		load_failed_view.setVisibility(View.GONE);
		null_content_view.setVisibility(View.GONE);
		timer_content_view.setVisibility(View.GONE);
		
		// Listeners are attached here, not in initView, so these rows respond only after an active
		// campaign has loaded.
		findViewById(R.id.my_ranking_view).setOnClickListener(this);
		findViewById(R.id.friendship_value_btn).setOnClickListener(this);
		
		RoundImageView prizeIcon = (RoundImageView)content_view.findViewById(R.id.prize_icon);
		imageLoader.setPlaceholderRes(R.drawable.prize_default);
		imageLoader.display(prizeIcon, data.getPrizepic());
		
		TextView actTitle = (TextView)content_view.findViewById(R.id.act_title);
		actTitle.setText(data.getTitle());
		
		// MessageFormat formats a numeric argument in the default locale, so 1234 appears as
		// "1,234" where grouping applies.
		Spanned friendSpanned = Html.fromHtml(MessageFormat.format("我的推荐数 <font color='#ff9000'>&nbsp;{0}</font>", data.getFriendship_value()));
		((TextView)findViewById(R.id.friendship_value)).setText(friendSpanned);
	}
	
	private void updateTimerView(RecommendInfo data){
		timer_content_view.setVisibility(View.VISIBLE);
		content_view.setVisibility(View.GONE);
		load_failed_view.setVisibility(View.GONE);
		null_content_view.setVisibility(View.GONE);
		
		ImageView prizeIcon = (ImageView)timer_content_view.findViewById(R.id.prize_icon);
		imageLoader.setPlaceholderRes(R.drawable.prize_default);
		imageLoader.display(prizeIcon, data.getPrizepic());
		
		TextView actTitle = (TextView)timer_content_view.findViewById(R.id.act_title);
		actTitle.setText(data.getTitle());
		
		//倒计时
		if(data.getSurplustime()>= 1000){
			Message message = Message.obtain();
			message.what = UPDATE_TIMER_WHAT;
			// The remaining time goes to the handler as the message object, which starts its
			// countdown ticks.
			message.obj = data.getSurplustime();
			hand.sendMessage(message);
		}
	}
	
	private void updateRankingView(List<RecommendRankingInfo> datas){
		View topTitle = findViewById(R.id.top_title_area);
		// INVISIBLE, not GONE, keeps the list's space in the layout while it is empty.
		if(datas == null || datas.size()<1){
			topTitle.setVisibility(View.GONE);
			rankingListView.setVisibility(View.INVISIBLE);
		}else{
			topTitle.setVisibility(View.VISIBLE);
			rankingListView.setVisibility(View.VISIBLE);
			// This removes the first entry from the caller's list before the adapter gets it; for
			// example, 30 entries leave 29 rows.
			datas.remove(0);
			rankingAdapter.setRankings(datas);
			// Assumes the view with id content is a TTQScrollView; the cast throws otherwise.
			TTQScrollView recommendContent = (TTQScrollView)content_view;
			// Scrolling is posted through the base handler, so it runs after the list update has
			// been handled.
			handler.post(new ScrollToTopRunnable(this,recommendContent));
		}
	}
	
	private void updateMyRankingView(RecommendInfo data ,boolean show_ranking){
		View myRankingView = findViewById(R.id.my_ranking_view);
		if(data == null){
			myRankingView.setVisibility(View.GONE);
		}else{
			myRankingView.setVisibility(View.VISIBLE);
			View splite_line_1 = findViewById(R.id.splite_line_1);
			View splite_line_2 = findViewById(R.id.splite_line_2);
			View splite_line_3 = findViewById(R.id.splite_line_3);
			View ranking_tag = findViewById(R.id.ranking_tag);
			// Ranking mode shows separator 2 and the ranking tag; otherwise separators 1 and 3 are
			// shown and the tag is hidden.
			if(show_ranking){
				//显示排名
				splite_line_1.setVisibility(View.GONE);
				splite_line_2.setVisibility(View.VISIBLE);
				splite_line_3.setVisibility(View.GONE);
				ranking_tag.setVisibility(View.VISIBLE);
			}else{
				splite_line_1.setVisibility(View.VISIBLE);
				splite_line_2.setVisibility(View.GONE);
				splite_line_3.setVisibility(View.VISIBLE);
				ranking_tag.setVisibility(View.GONE);
			}
			TextView personCount = (TextView)findViewById(R.id.person_count);
			personCount.setText(String.valueOf(data.getRefcount()));
			
			TextView myRanking = (TextView)findViewById(R.id.my_ranking);
			// Rank values below 1, such as 0, show the fixed "未上榜" text instead of a number.
			if(data.getOrderno()<1){
				myRanking.setText(Html.fromHtml("我的排名 <font color='#ff9000'>&nbsp;&nbsp;未上榜</font>"));
			}else{
				Spanned rankingSpanned = Html.fromHtml(MessageFormat.format("我的排名 <font color='#ff9000'>&nbsp;&nbsp;{0}名</font>", data.getOrderno()));
				myRanking.setText(rankingSpanned);
			}
			
			RoundImageView headPortrait = (RoundImageView)findViewById(R.id.head_portrait);
			User user = SpmCardApplication.getInstance().getUserInfo();
			imageLoader.setPlaceholderRes(-1);
			imageLoader.display(headPortrait, user.getLogo());
		}
	}
	
	private void initView() {
		content_view = findViewById(R.id.content);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.activity_explain).setOnClickListener(this);
		findViewById(R.id.recommend_btn).setOnClickListener(this);
		
		null_content_view = findViewById(R.id.recommend_null_content);
		
		timer_content_view = findViewById(R.id.recommend_timer_content);
		
		
		load_failed_view = (LoadFailedPage)findViewById(R.id.load_failed);
		// The failure page is given this activity as its button listener.
		load_failed_view.setButton(this);
		
		day_label = (TextView)findViewById(R.id.day_label);
		hour_label = (TextView)findViewById(R.id.hour_label);
		minute_label = (TextView)findViewById(R.id.minute_label);
		second_label = (TextView)findViewById(R.id.second_label);
		
		// Adapter and list are bound once here; updateRankingView later only swaps the adapter's
		// data.
		rankingListView = (TTQListView)findViewById(R.id.top_30_ranking);
		rankingAdapter = new RecommendRankingAdapter(this);
		rankingListView.setAdapter(rankingAdapter);
		
	}
	
	private void copyShareBitmap(){
		String externalStoragePath = CommonUtils.getExternalStoragePath();
		// Runs only when an external storage path is available and the icon file is missing, so
		// later launches skip it once a save has succeeded.
		if(!TextUtils.isEmpty(externalStoragePath)){
			File shareIconFile = new File(externalStoragePath+File.separator+QQ_SHARE_FILE_PATH+File.separator+QQ_SHARE_FILE_NAME);
			if(!shareIconFile.exists()){
				InputStream is = null;
				try {
					is = getResources().getAssets().open(APP_ICON_PATH);
					// Decoding happens on the calling thread, and only writing the bitmap is moved
					// to a new thread.
					Bitmap shareIconBitmap = BitmapFactory.decodeStream(is);
					new Thread(new SaveShareImageRunnable(this,shareIconBitmap,externalStoragePath)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(is!=null){
						try {
							// Closing here is fine because decodeStream has already read the
							// stream before the thread starts.
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Set by showShareDialog and read by dismissShareDialog.
	 */
	private View share_menu;
	
	/**
	 * Message what value used by updateTimerView when posting countdown messages and by onDestroy
	 * when removing them.
	 */
	static final int UPDATE_TIMER_WHAT = 100000;
	
}
