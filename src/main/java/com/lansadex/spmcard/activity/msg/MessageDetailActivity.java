/*
 * Fetches one message from the server, by the id passed in "key_msgid", and shows it.
 * requestDetail installs a MessageRequest as dataManager and sends request 9100; BaseActivity
 * later delivers the outcome to response, which reads dataManager's result. A result code of
 * "0000" renders the message, "0008" asks for a new token, and any other code toasts the server's
 * text. Type "1" messages also show the image MessageActivity stored in cachedBitmap and an
 * activity date range. The screen registers with the application's activity list in onCreate and
 * removes itself in onDestroy.
 */
package com.lansadex.spmcard.activity.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.request.MessageRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;

public class MessageDetailActivity extends BaseActivity<MessageInfo> implements View.OnClickListener  {
	
	private TextView titleText;
	private TextView dateText;
	private TextView activityDateText;
	private TextView contentText;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		initViews();
		// When offline no request is sent; only a toast appears and the fields stay empty.
		requestDetail();
		SpmCardApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void response(ResponseEvent event) {
		// Only request 9100 is handled here; event type 1001 means a result arrived, and any other
		// type gets the generic load-failed toast.
		if (event.getCode() == 9100) {
			if (event.getType() == 1001) {
				MessageInfo msg = dataManager.getResult();
				if ("0000".equals(msg.getCode())) {
					showMessage(msg);
				} else if ("0008".equals(msg.getCode())) {
					requestToken();
				} else {
					ToastUtils.showToast(this, msg.getMsg());
				}
			} else {
				ToastUtils.showToast(this,R.string.msg_load_detail_failed);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SpmCardApplication.getInstance().removeActivity(this);
	}

	private void showMessage(MessageInfo msg){
		titleText.setText(msg.getTitle());
		// The send date is shown with a month-and-day pattern.
		String dateStr = CommonUtils.formatTimestamp(msg.getTime(), "MM月dd日");
		dateText.setText(dateStr);
				
		contentText.setText(msg.getContent());
		
		// The image comes from MessageActivity's soft reference, which may already be cleared, in
		// which case get() gives null and no bitmap is drawn.
		if("1".equals(msg.getType())){
			//活动消息
			if(MessageActivity.cachedBitmap!=null){
				imageView.setImageBitmap(MessageActivity.cachedBitmap.get());
				imageView.setVisibility(View.VISIBLE);
			}else{
				imageView.setVisibility(View.GONE);
			}
			
			//活动时间
			String startDate = CommonUtils.formatTimestamp(msg.getStart_date(), "yyyy-MM-dd");
			String endDate = CommonUtils.formatTimestamp(msg.getEnd_date(), "yyyy-MM-dd");
			// Both dates must format to non-empty strings for the range row to show; if either is
			// empty the row is hidden.
			if(!TextUtils.isEmpty(startDate)&&!TextUtils.isEmpty(endDate)){
				String activityDateStr = getString(R.string.msg_activity_date, startDate, endDate);
				activityDateText.setText(activityDateStr);
			}else{
				activityDateText.setVisibility(View.GONE);
			}
		}else{
			activityDateText.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}
	}

	private void initViews(){
		titleText = (TextView) findViewById(R.id.title);
		dateText = (TextView) findViewById(R.id.date_1);
		activityDateText = (TextView) findViewById(R.id.activity_date);
		contentText = (TextView) findViewById(R.id.content);
		imageView = (ImageView) findViewById(R.id.image);
		
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	private void requestDetail(){
		if (!NetworkUtil.isNetworkAvailable(MessageDetailActivity.this)) {
			ToastUtils.showToast(MessageDetailActivity.this, R.string.network_erro);
		}else{
			// dataManager must be set before requestServer, because response reads the result from
			// it.
			dataManager = new MessageRequest(RequestInfo.Model.GET);
			String msgid = getIntent().getStringExtra("key_msgid");
			requestServer(true, 9100, msgid);
		}
	}
	
	

}
