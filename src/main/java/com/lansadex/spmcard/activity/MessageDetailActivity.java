/*
 * Shows one message fetched from the server by the id passed in the "key_msgid" extra. onCreate
 * sets up the views, then requestDetail makes a MessageDetailRequest the base class's dataManager
 * and asks requestServer for request id 9100. The base class later calls response with the
 * outcome. A code of "0000" fills the views, "0008" calls requestToken, and any other code shows
 * the server's message as a toast. The activity registers itself with the application on create
 * and removes itself on destroy.
 */
package com.lansadex.spmcard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.utils.AppUtils;
import com.lansadex.spmcard.utils.NetworkUtils;
import com.lansadex.spmcard.utils.ToastUtils;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.request.MessageDetailRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.model.MessageInfo;

public class MessageDetailActivity extends BaseActivity<MessageInfo> implements
        OnClickListener {
    private TextView titleView;
    private TextView dateView;
    private TextView activityDateView;
    private TextView contentView;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        initViews();
        requestDetail();
        SpmCardApplication.getInstance().addActivity(this);
    }

    @Override
    protected void response(ResponseEvent event) {
        // Only request 9100 is handled. Result code 1001 marks a completed exchange, after which
        // the server's code field decides what happens; any other result shows the load-failed
        // toast.
        if (event.getRequestId() == 9100) {
            if (event.getResultCode() == 1001) {
                // dataManager is the request object set in requestDetail, read here for the parsed
                // message.
                MessageInfo info = dataManager.getData();
                if ("0000".equals(info.getCode())) {
                    bindMessage(info);
                } else if ("0008".equals(info.getCode())) {
                    requestToken();
                } else {
                    ToastUtils.show(this, info.getMsg());
                }
            } else {
                ToastUtils.show(this, R.string.msg_load_detail_failed);
            }
        }
    }

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.back_btn:
          finish();
          break;

        default:
          break;
      }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpmCardApplication.getInstance().removeActivity(this);
    }

    private void bindMessage(MessageInfo info) {
        titleView.setText(info.getTitle());
        // Only the month and day of the post time are shown here; activity dates below use the
        // full year-month-day pattern.
        String timeText = AppUtils.formatDate(info.getTime(), "MM月dd日");
        dateView.setText(timeText);
        contentView.setText(info.getContent());

        // Only type "1" messages show an image and an activity period; every other type hides both
        // views.
        if ("1".equals(info.getType())) {

            // The image is not part of this response; it is the bitmap MessageActivity saved on
            // the tap. If the soft reference was cleared, get() gives null and the view stays
            // visible with no bitmap.
            if (MessageActivity.cachedImageRef != null) {
                imageView.setImageBitmap(MessageActivity.cachedImageRef.get());
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            String startDate = AppUtils
                    .formatDate(info.getStart_date(), "yyyy-MM-dd");
            String endDate = AppUtils.formatDate(info.getEnd_date(), "yyyy-MM-dd");
            // The period line needs both dates; if either one formats to empty, for example a
            // start date with no end date, the line is hidden.
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                String value = getString(R.string.msg_activity_date, startDate,
                        endDate);
                activityDateView.setText(value);
            } else {
                activityDateView.setVisibility(View.GONE);
            }
        } else {
            // 不显示时间段，隐藏图片
            activityDateView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date_1);
        activityDateView = (TextView) findViewById(R.id.activity_date);
        contentView = (TextView) findViewById(R.id.content);
        imageView = (ImageView) findViewById(R.id.image);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    private void requestDetail() {
        // Offline, only a toast is shown. No request is sent and response is never called, so the
        // views keep their layout defaults.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_erro);
        } else {
            dataManager = new MessageDetailRequest(RequestInfo.Model.GET);
            // Request id 9100 links this call to the check in response; the message id from the
            // intent is the only parameter and is null if the extra is missing.
            requestServer(true, 9100, getIntent()
                    .getStringExtra("key_msgid"));
        }
    }
}
