/*
 * Lists the locally stored messages, marks them all read when the screen opens, and lets the user
 * clear them or open one. Tapping a type "3" message opens a bundled web page with the user's
 * token and the message's aid in its query. Other messages open MessageDetailActivity by message
 * id, first handing that item's bitmap over through the static soft reference cachedBitmap, which
 * the detail screen reads. The adapter's image cache follows the lifecycle: cleared on resume,
 * trimmed on pause, closed on destroy.
 */
package com.lansadex.spmcard.activity.msg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.adapter.MessageAdapter;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.MessageClearRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.db.MessageDao;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static hand-off to MessageDetailActivity. Being a soft reference, its bitmap can be
	 * reclaimed under memory pressure, so get() may return null; it keeps the last image set until
	 * overwritten.
	 */
	public static SoftReference<Bitmap> cachedBitmap;
	
	private ListView listView;
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	private MessageAdapter adapter;
	private View noDataView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		initViews();
		loadMessages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Clearing order: local database, in-memory list, adapter, then server request 9102, the
		// empty view, and finally all of this app's status-bar notifications.
		case R.id.delete_btn:
			MessageDao dao = MessageDao.getInstance(this);
			dao.deleteAll();
			if (messages != null) messages.clear();
			adapter.setMessages(messages);
			
			//向服务器发送清空历史信息请求
			new MessageClearRequest(RequestInfo.Model.GET).send(9102);
			
			noDataView.setVisibility(View.VISIBLE);
			
			//取消通知栏
			NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The message is looked up by the row id cast to int, not by position.
		MessageInfo msg = adapter.getMessage((int)id);
		if("3".equals(msg.getType())){
			//活动消息
			User user = SpmCardApplication.getInstance().getUserInfo();
			if(user!=null){
				// Token and aid are appended as they are to a bundled asset page; with no cached
				// user the tap does nothing.
				String startUrl = "file:///android_asset/widget/welfare/html/welfareViwe.html?token="+user.getToken()+"&aid="+msg.getAid();
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("startUrl", startUrl);
				startActivity(intent);
			}
			
		}else{
			// The bitmap is handed over only when the message has an image value; otherwise
			// cachedBitmap keeps whatever an earlier tap stored.
			if(!TextUtils.isEmpty(msg.getImg())){
				cachedBitmap = new SoftReference<Bitmap>(adapter.getBitmap(msg.getImg()));
			}
			Intent intent = new Intent(this, MessageDetailActivity.class);
			intent.putExtra("key_msgid", msg.getMsgid());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.clearImageCache();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(adapter!=null){
			adapter.trimImageCache();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null){
			adapter.closeImageCache();
		}
	}

	private void initViews(){
		listView = (ListView) findViewById(R.id.lv_message);
		listView.setOnItemClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		noDataView = findViewById(R.id.no_data);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void loadMessages(){
		MessageDao dao = MessageDao.getInstance(this);
		messages = dao.getMessages();
		// A null or empty result from the store shows the no-data view.
		if (messages == null || messages.size() < 1) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
		// Messages are marked read after they are loaded, so the menu badge reads 0 on return.
		adapter.setMessages(messages);
		
		//标记为已读
		dao.markAllRead();
	}
}
