/*
 * Shows the activity centre screen: two header tiles with the user's points and rank, a list of
 * activity entries, and a scrolling line of recent prize winners. Three requests feed it through
 * the shared EventBus. They are tagged 10001 for the entry list (sent through the inherited
 * dataManager), 10002 for winners (sent once from onCreate) and 10003 for points (sent on every
 * onResume), and response() routes each event by that tag. Tapping a list entry dispatches on its
 * type and sid. It can launch another installed app, start an activity of this app, or open a web
 * page whose URL carries the user's account, token and an encoded device id.
 */
package com.lansadex.spmcard.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.component.widget.IntegralView;
import com.lansadex.component.widget.LoadFailedPage;
import com.lansadex.component.widget.MarqueeTextView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.store.SelectStoreActivity;
import com.lansadex.spmcard.activity.update.ApkDownloader;
import com.lansadex.spmcard.adapter.IntegralCenterAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.model.IntegralCenterInfo;
import com.lansadex.spmcard.core.model.IntegralCenterModel;
import com.lansadex.spmcard.core.model.IntegralInfo;
import com.lansadex.spmcard.core.model.NativeAppInfo;
import com.lansadex.spmcard.core.model.PrizeUserInfo;
import com.lansadex.spmcard.core.model.PrizeUserModel;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.IntegralCenterRequest;
import com.lansadex.spmcard.core.request.IntegralRequest;
import com.lansadex.spmcard.core.request.PrizeUserRequest;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

import java.util.List;

/**
 * 活动中心
 */
public class ActCenterActivity extends BaseActivity<IntegralCenterModel>
											implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private LoadFailedPage loadFailedPage;
	private IntegralView rankingView;
	private IntegralView integralView;
	private ListView actList; 
	private IntegralCenterAdapter adapter;
	private MarqueeTextView prizeRankingView; 
	
	/**
	 * Created lazily in requestIntegralInfo and reused; onClick and updateIntegral read its last
	 * result, and onResume always creates it before the points tile can be tapped.
	 */
	private IntegralRequest integralInfoManager;
	
	/**
	 * Created on the first requestPrizeUsers call; updatePrizeRanking reads its result.
	 */
	private PrizeUserRequest prizeUserManager;
	private IntegralUpdateReceiver updateReceiver;
	
	/**
	 * Set when the trophy page is launched and cleared on every onResume, so repeated taps before
	 * the activity resumes open only one page.
	 */
	private boolean trophyOpened;
	/**
	 * False until the first onResume ends, so the first list request passes false and every later
	 * one passes true.
	 */
	private boolean firstLoad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_center);
		
		// Views are bound before any request is sent, because the responses write into them.
		bindViews();
		
		// Winners are fetched once per activity instance, while the list and points refresh on
		// each resume.
		requestPrizeUsers();
		
		registerUpdateReceiver();
	}
	
	private void bindViews(){
		loadFailedPage = (LoadFailedPage) findViewById(R.id.load_failed);
		// Hands this activity to the failure page as its click listener; onClick's refresh_btn
		// case reloads the list.
		loadFailedPage.setButton(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.my_trophy).setOnClickListener(this);
		
		rankingView = (IntegralView) findViewById(R.id.integarl_ranking);
		rankingView.setOnClickListener(this);
		rankingView.setLabelTextColor(0xff999999);
		rankingView.setLabel(R.string.integarl_ranking_label);
		rankingView.setValueTextColor(0xffff9000);
		// Both tiles keep this placeholder until updateIntegral fills them.
		rankingView.setValue(R.string.non_money_label);
		
		integralView = (IntegralView) findViewById(R.id.integral_view);
		integralView.setOnClickListener(this);
		integralView.setLabelTextColor(0xff999999);
		integralView.setLabel(R.string.integral_count_label);
		integralView.setValueTextColor(0xffff9000);
		integralView.setValue(R.string.non_money_label);
		
		actList = (ListView) findViewById(R.id.act_list);
		View listHeader = LayoutInflater.from(this).inflate(R.layout.act_list_header, null);
		// The header takes list position 0, which is why onItemClick subtracts one before indexing
		// the adapter.
		actList.addHeaderView(listHeader);
		// A second copy of the header layout is added as a footer with isSelectable false, so it
		// only pads the end of the list and tapping it fires no item click.
		actList.addFooterView(LayoutInflater.from(this).inflate(R.layout.act_list_header, null), null, false);
		actList.setOnItemClickListener(this);
		adapter = new IntegralCenterAdapter(this, true);
		actList.setAdapter(adapter);
		
		prizeRankingView = (MarqueeTextView) findViewById(R.id.prize_ranking);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter's cache is released here, flushed in onPause and closed in onDestroy,
		// following the activity lifecycle.
		adapter.releaseCache();
		trophyOpened = false;
		
		requestIntegralList(firstLoad); 
		firstLoad = true;
		
		requestIntegralInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		adapter.flushCache();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.closeCache();
		
		unregisterUpdateReceiver();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: the first entry arrives as position 1 and becomes index 0; the header's
		// position 0 becomes -1 and is ignored.
		position = position - 1;
		if(position >= 0){
			openInfo(adapter.getIntegralCenterInfo(position));
		}
	}
	
	private void registerUpdateReceiver(){
		// Registered with LocalBroadcastManager, so only in-process broadcasts with this action
		// reach it; onDestroy unregisters it.
		updateReceiver = new IntegralUpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lansadex.UPDATE_INTEGRAL_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
	}
	
	private void unregisterUpdateReceiver(){
		// Guarded because the receiver is only assigned in onCreate.
		if(updateReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		}
	}
	
	private void openInfo(IntegralCenterInfo info){
		if(info == null) return;
		// Type 1 launches or downloads another app described by metainfo, type 3 opens a page
		// through openInfoPage, type 4 starts an activity by class name, type 2 does nothing, and
		// any other type shows the upgrade notice.
		switch (info.getType()) {
		case 1:
			NativeAppInfo appInfo = new NativeAppInfo();
			Gson gson = new Gson();
			try {
				// metainfo is JSON whose maininfo is used as the package name, addinfo as the
				// activity to start and durl as the download address; on a syntax error appInfo
				// stays the freshly constructed instance.
				appInfo = gson.fromJson(info.getMetainfo(), NativeAppInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			String packagePath = appInfo.getMaininfo();
			String launcherActivity = appInfo.getAddinfo();
			if(!TextUtils.isEmpty(packagePath)){
				// When the package is missing, a non-empty durl starts a download with the entry's
				// name; otherwise only a toast appears.
				if(!CommonUtils.isPackageInstalled(this, packagePath)){
					if(!TextUtils.isEmpty(appInfo.getDurl())){
						ApkDownloader downloader = new ApkDownloader(
								this);
						downloader.startDownload(appInfo.getDurl(), info.getName(), true);
					}else{
						ToastUtils.showToast(this, "应用未安装");
					}
				}else{
					// An empty addinfo falls back to the package's launcher activity; if that is
					// empty too, nothing starts and no message is shown.
					if(TextUtils.isEmpty(launcherActivity)){
						launcherActivity = CommonUtils.getLauncherActivity(this, packagePath);
					}
					if(!TextUtils.isEmpty(launcherActivity)){
						if(!CommonUtils.openComponent(this, packagePath, launcherActivity)){
							ToastUtils.showToast(this, "应用启动失败");
						}
					}
				}
			}
			break;
		case 2:
			
			break;
		case 3:
			openInfoPage(info);
			break;

		case 4:
			try {
				Intent intent = new Intent();
				// metainfo holds a class name inside this app; any failure to start it falls back
				// to the upgrade notice.
				intent.setClassName(this, info.getMetainfo());
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
			}
			break;
		default:
			ToastUtils.showToast(this, "无法启动未知的应用类型,请升级应用");
			break;
		}
	}
	
	private void openInfoPage(IntegralCenterInfo info){
		// The user is null when nobody is logged in; each branch below handles that differently.
		User user = SpmCardApplication.getInstance().getUserInfo();
		String url = info.getMetainfo();
		// A sid of zero or below opens metainfo unchanged, with no user parameters.
		if(info.getSid() <= 0){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("startUrl", url);
			startActivity(intent);
			return;
		}
		switch(info.getSid()){
		case 2:
			if(user == null){
				// With no user, userid and token stay empty but pid still carries the encoded
				// device id, e.g. base?userid=&token=&pid=<encoded id>.
				url = url + "?userid=&token=&pid="+EncryptUtils.encode(CommonUtils.getDeviceId(this));
			}else{
				url = url + "?userid="+user.getAccount()+"&token="+user.getToken()+"&pid="+EncryptUtils.encode(CommonUtils.getDeviceId(this));
			}
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("startUrl", url);
			startActivity(intent);
			
			break;
		case 4:
			// Here parameters are appended only for a logged-in user; a guest has no shop id, so
			// the check below always sends a guest to store selection.
			if(user != null){
				url = url + "?userid="+user.getAccount()+"&token="+user.getToken()+"&pid="+EncryptUtils.encode(CommonUtils.getDeviceId(this));	
			}
			String shopid = user == null ? null : user.getShopid();
			String shoptype = user == null ? null : user.getShoptype();
			// No shop id, or shop type "1", sends the user to pick a store first; otherwise the
			// page opens in CropCircleActivity under the "url" extra.
			if (TextUtils.isEmpty(shopid) || "1".equals(shoptype)) {
				startActivity(new Intent(this, SelectStoreActivity.class));
				ToastUtils.showToast(this, R.string.select_plants_store);
			} else {
				Intent intent1 = new Intent(this, CropCircleActivity.class);
				intent1.putExtra("url", url);
				startActivity(intent1);
			}
			
			break;
		// Any other positive sid builds the URL exactly as sid 2 does.
		default:
			if(user == null){
				url = url + "?userid=&token=&pid="+EncryptUtils.encode(CommonUtils.getDeviceId(this));
			}else{
				url = url + "?userid="+user.getAccount()+"&token="+user.getToken()+"&pid="+EncryptUtils.encode(CommonUtils.getDeviceId(this));
			}
			Intent intent2 = new Intent(this, WebViewActivity.class);
			intent2.putExtra("startUrl", url);
			startActivity(intent2);
			break;
		}
	}
	
	@Override
	protected void response(ResponseEvent event) {
		// Only the list response reads dataManager; 10002 and 10003 read their own request
		// objects.
		if(event.getCode() == 10001){// 获取积分中心列表
			// Any event type other than 1001 counts as a failed load; only 1001 reads a result.
			if(event.getType() != 1001){
				setLoadFailedVisible(event.isFinished());
			}else{
				IntegralCenterModel model = dataManager.getResult();
				if(model == null){
					setLoadFailedVisible(event.isFinished());
				} else {
					// "0000" binds the list, "0008" asks the application to refresh the token
					// without re-sending this request, and any other code shows the failure page.
					if ("0000".equals(model.getCode())) {
						bindList(model, event.isFinished());
					} else if ("0008".equals(model.getCode())) {
						requestToken();
					} else {
						setLoadFailedVisible(event.isFinished());
					}
				}
			}
		}else if(event.getCode() == 10002){// 最新获奖者列表
			updatePrizeRanking(event);
		}else if(event.getCode() == 10003){// 获取用户积分信息
			updateIntegral(event);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.my_trophy:
			if(!trophyOpened){
				String url = AppConfig.myPrizeUrl;
				if (TextUtils.isEmpty(url)) {
					ToastUtils.showToast(this, R.string.data_exception);
					return;
				}
				// The token here comes from the application object rather than from getUserInfo,
				// and no userid or pid is added.
				url = url + "?token=" + SpmCardApplication.getInstance().getToken();
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("startUrl", url);
				startActivity(intent);
				trophyOpened = true;
			}
			break;
		case R.id.integral_view:
			Intent integralIntent = new Intent(this, MyIntegralActivity.class);
			IntegralInfo integralInfo = integralInfoManager.getIntegralInfo();
			// Puts null under key_integral when no points response has arrived yet.
			integralIntent.putExtra("key_integral", integralInfo == null ? null : integralInfo.getIntegral());
			startActivity(integralIntent);
			break;
		case R.id.integarl_ranking:
			if(!TextUtils.isEmpty(AppConfig.integralRankUrl)){
				User user = SpmCardApplication.getInstance().getUserInfo();
				// Example: account a and token t give
				// integralRankUrl?userid=a&token=t&pid=<encoded id>&isOneOwn=1; with no user both
				// fields are empty. Nothing opens when integralRankUrl is empty.
				String url = AppConfig.integralRankUrl+"?userid="+(user == null ? "" : user.getAccount())+"&token="+(user == null ? "" : user.getToken())+"&pid="+EncryptUtils.encode(CommonUtils.getDeviceId(this))+"&isOneOwn=1";
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("startUrl", url);
				startActivity(intent);
			}
			break;
		case R.id.refresh_btn:
			// The failure page is hidden before retrying and shown again by response if the retry
			// also fails.
			loadFailedPage.setVisibility(View.INVISIBLE);
			requestIntegralList(false);
			break;
		default:
			break;
		}
	}

	private void setLoadFailedVisible(boolean isFinished){
		// The failure page is shown only while event.isFinished() is false; a finished event
		// leaves its visibility unchanged.
		if(!isFinished){
			loadFailedPage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Offline, this only shows a toast. requestServer always gets true for its dialog flag, while
	 * this method's flag is forwarded as the request argument under type 10001.
	 */
	void requestIntegralList(boolean isShowProgress){
		if(!NetworkUtil.isNetworkAvailable(this)){
			ToastUtils.showToast(this, R.string.network_erro);
		}else{
			if(dataManager == null){
				dataManager = new IntegralCenterRequest(Model.GET);
			}
			requestServer(true, 10001, isShowProgress);
		}
	}
	
	private void requestIntegralInfo(){
		if(integralInfoManager == null){
			integralInfoManager = new IntegralRequest(Model.GET);
		}
		// Sent directly, without the network check or progress dialog that requestServer adds.
		integralInfoManager.send(10003);
	}
	
	private void requestPrizeUsers(){
		if(prizeUserManager == null){
			prizeUserManager = new PrizeUserRequest(Model.GET);
		}
		prizeUserManager.send(10002);
	}
	
	private void updateIntegral(ResponseEvent event) {
		if (event.getType() == 1001) {
			IntegralInfo info = integralInfoManager.getIntegralInfo();
			if (info != null && "0000".equals(info.getCode())) {
				// A blank integral leaves the previous text in place; otherwise the value is
				// formatted with integra_count.
				if (!TextUtils.isEmpty(info.getIntegral())) {
					String integralStr = info.getIntegral();
					String text = TextUtils.isEmpty(integralStr) ? getString(R.string.non_money_label) 
							: getString(R.string.integra_count, integralStr);
					integralView.setValue(text);
				}
				// Ranks of zero or below show "-": 0 shows "-", 12 shows "12".
				if(info.getIntegralranknum() > 0){
					rankingView.setValue(String.valueOf(info.getIntegralranknum()));
				}else{
					rankingView.setValue("-");
				}
			}
		}
	}
	
	private void updatePrizeRanking(ResponseEvent event){
		// The marquee is hidden and the list margin cleared first, so every early return below
		// leaves the screen without a winners line.
		prizeRankingView.setVisibility(View.GONE);
		setListBottomMargin(false);
		if(event.getType() != 1001){
			return;
		}
		
		if(prizeUserManager == null){
			return;
		}
		
		PrizeUserModel prizeUser = prizeUserManager.getPrizeUser();
		if(prizeUser == null || !"0000".equals(prizeUser.getCode())){
			return;
		}
		
		List<PrizeUserInfo> prizeUsers = prizeUser.getData();
		// One prize_user_msg string per winner is joined into a single marquee text, and the
		// margin is set before the marquee becomes visible.
		if(prizeUsers != null && prizeUsers.size() >= 1){
			StringBuffer sb = new StringBuffer();
			for (PrizeUserInfo info : prizeUsers) {
				sb.append(getString(R.string.prize_user_msg, info.getName()));
			}
			setListBottomMargin(true);
			String text = sb.toString();
			prizeRankingView.setText(text);
			
			prizeRankingView.setVisibility(View.VISIBLE);
		}
	}
	
	private void setListBottomMargin(boolean hasPrizeRanking){
		// The cast assumes actList's parent is a RelativeLayout; the bottom margin reserves
		// foot_height while the marquee shows and is 0 otherwise.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actList.getLayoutParams();
		params.bottomMargin = hasPrizeRanking ? (int)getResources().getDimension(R.dimen.foot_height) : 0;
	}
	
	private void bindList(IntegralCenterModel model, boolean isFinished) {
		// A missing or empty data list is treated like a failed load; otherwise the failure page
		// is hidden and the adapter receives the entries.
		if(model.getData() == null || model.getData().size() < 1){
			setLoadFailedVisible(isFinished);
		}else{
			loadFailedPage.setVisibility(View.GONE);
			adapter.setIntegralCenterInfos(model.getData());
		}
	}
	
}
