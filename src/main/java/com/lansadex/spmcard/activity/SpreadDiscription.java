/*
 * Shows a fixed referral rules page for the user's shop. onCreate builds an HTML string naming the
 * shop, or the default "当地" when there is no user, shop or name, and then calls setupViews.
 * setupViews renders that string into content_tv through Html.fromHtml and wires the back button
 * to finish.
 */
package com.lansadex.spmcard.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.StoreListInfo;
import com.lansadex.spmcard.core.model.User;

/**
 * 推荐说明
 */
public class SpreadDiscription extends BaseActivity implements View.OnClickListener{
	
	/** 显示富文本 */
	private String contentHtml ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spreaddicription_activity);
		String shopName = "当地";  //默认"当地"
		User user = SpmCardApplication.getInstance().getUserInfo();
		if(user != null){
			StoreListInfo shop = user.getShop();
			if(shop != null){
				shopName = shop.getName();
				// A null or empty shop name also falls back to the default.
				if(shopName == null || TextUtils.isEmpty(shopName)){
					shopName = "当地";
				}
			}
		}	
		// htmlEncode escapes the shop name, so characters such as < or & show as text instead of
		// being read as markup.
		contentHtml = 
				"<h3>活动区域</h3>"
						+"仅限"+TextUtils.htmlEncode(shopName)+"<br><br><br>"
						+"<h3>邀请说明</h3>"
						+"1、邀请好友，您和好友各得10元礼包；"
						+"<p>2、优惠券仅限购买乐乐购店指定的商品；</p>"
						+"<p>3、新用户兑换优惠券礼包：在活动页面输入手机号即可，必须未使用过乐乐购APP服务；</p>"
						+"<p>4、邀请人获取奖励：好友首次到店（或线上）消费且付费成功后24小时内，你将获得10元优惠券礼包奖励；</p>"
						+"<p>5、同一个手机号，一个新用户只能领取1张；</p>"
						+"<p>6、非正常途径获得的优惠券奖励无效，乐乐购保留最终解释权。</p>";
		// Must come after contentHtml is set, because setupViews reads that field.
		setupViews();
	}	

	private void setupViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.recommend_explain));
		((TextView)findViewById(R.id.content_tv)).setText(Html.fromHtml(contentHtml));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back is the only view this screen gives this listener, so other ids do nothing.
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
